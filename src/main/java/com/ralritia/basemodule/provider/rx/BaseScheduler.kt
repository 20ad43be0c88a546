/*
 * Bundles a subscribe-side scheduler and an observe-side scheduler into one transformer that
 * compose() accepts on all five RxJava stream types. Each apply makes upstream work start on the
 * first scheduler and delivers results on the second. A caller therefore writes
 * compose(transformer) once instead of two scheduler calls. The class is open, so subclasses such
 * as IoMainScheduler only fix the two schedulers.
 */
package com.ralritia.basemodule.provider.rx

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import org.reactivestreams.Publisher

open class BaseScheduler<T>(
        private val subscriberOnScheduler: Scheduler,
        private val observerOnScheduler: Scheduler):
        ObservableTransformer<T,T>,
        FlowableTransformer<T,T>,
        SingleTransformer<T,T>,
        MaybeTransformer<T,T>,
        CompletableTransformer{
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // subscribeOn acts on the subscription wherever it sits, while observeOn affects only what
        // follows it. Because of this, this order and the reverse behave alike.
        return upstream.observeOn(observerOnScheduler).subscribeOn(subscriberOnScheduler)
    }

    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream.observeOn(observerOnScheduler).subscribeOn(subscriberOnScheduler)
    }

    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream.observeOn(observerOnScheduler).subscribeOn(subscriberOnScheduler)
    }

    override fun apply(upstream: Maybe<T>): MaybeSource<T> {
        return upstream.observeOn(observerOnScheduler).subscribeOn(subscriberOnScheduler)
    }

    override fun apply(upstream: Completable): CompletableSource {
        return upstream.observeOn(observerOnScheduler).subscribeOn(subscriberOnScheduler)
    }
}
