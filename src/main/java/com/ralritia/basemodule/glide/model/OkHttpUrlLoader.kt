/*
 * Lets Glide fetch a GlideUrl as an InputStream through OkHttpStreamFetcher, using the given
 * OkHttpClient.
 */
package com.ralritia.basemodule.glide.model

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream
import okhttp3.OkHttpClient

/**
 * 描述: OkHttp模型加载器
 */
class OkHttpUrlLoader(private val client: OkHttpClient) :
	ModelLoader<GlideUrl, InputStream> {
	override fun buildLoadData(
		model: GlideUrl,
		width: Int,
		height: Int,
		options: Options
	): ModelLoader.LoadData<InputStream>? {
		// The GlideUrl doubles as the cache key, and width, height and options are ignored.
		return ModelLoader.LoadData(model,OkHttpStreamFetcher(client,model))
	}

	override fun handles(url: GlideUrl): Boolean {
		return true
	}
}
