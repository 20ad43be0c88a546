/*
 * Supplies Glide with OkHttpUrlLoader instances that share one OkHttpClient. That client is either
 * the one passed in or a default client built lazily under a lock on first use. build may run many
 * times, and each call reuses the stored client.
 */
package com.ralritia.basemodule.glide.model

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import java.util.concurrent.locks.ReentrantLock
import okhttp3.OkHttpClient

/**
 * 描述: OkHttp模型加载器的创建者
 */
class OkHttpUrlModelLoaderFactory(client: OkHttpClient?): ModelLoaderFactory<GlideUrl, InputStream> {
	private var tmpClient: OkHttpClient?=client
	private val lock : ReentrantLock by lazy {
		ReentrantLock()
	}
	private fun getOkHttpClient():OkHttpClient {
		// 双重检查, 未传入client时创建默认client
		if (tmpClient==null)
			lock.apply {
				try {
					lock()
					// This second null check stops two threads that both passed the outer check
					// from each building a client.
					if (tmpClient==null) {
						tmpClient = OkHttpClient.Builder().build()
					}
				}catch (e: Exception) {
					e.printStackTrace()
				}finally {
					unlock()
				}

			}
		return tmpClient!!
	}

	override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
		return OkHttpUrlLoader(getOkHttpClient())
	}

	override fun teardown() {
	}
}
