/*
 * Runs RxJava observables with the upstream on the IO scheduler and callbacks on the Android main
 * thread, and registers each subscription in one shared CompositeDisposable. When the ViewModel is
 * cleared, all pending requests are disposed together. Subclasses can also call addDisposable to
 * have other subscriptions cancelled at the same time.
 */
package com.ralritia.tcyh.viewmodel.base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BaseAndroidViewModel extends AndroidViewModel {

    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BaseAndroidViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (compositeDisposable != null) {
            // clear() disposes every registered subscription but keeps the container usable,
            // unlike dispose(), which would reject later additions.
            compositeDisposable.clear();
        }
    }

    protected <T> void executeNoMapHttp(Observable<T> observer, BaseResponseObserver<T> responseObserver) {
        observer
                .observeOn(AndroidSchedulers.mainThread()) // 回调处理线程是Android主线程
                .subscribeOn(Schedulers.io()) // 上游走网络请求为耗时操作，因此上游线程设为子线程
                .subscribeWith(responseObserver);
        if(compositeDisposable != null){
            // subscribeWith returns the same observer, and a BaseResponseObserver is itself a
            // Disposable, so the observer is what gets registered for cancellation.
            compositeDisposable.add(responseObserver);
        }
    }

    protected <T> void executeNoMapHttp(Observable<T> observer, Consumer<T> responseOnNext, Consumer<Throwable> e) {
        // This overload passes no completion callback, so only the next-value and error consumers
        // fire.
        Disposable disposable = observer
                .observeOn(AndroidSchedulers.mainThread()) // 回调处理线程是Android主线程
                .subscribeOn(Schedulers.io()) // 上游走网络请求为耗时操作，因此上游线程设为子线程
                .subscribe(responseOnNext, e);
        if(compositeDisposable != null){
            compositeDisposable.add(disposable);
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

}
