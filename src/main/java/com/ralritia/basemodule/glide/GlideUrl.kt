/*
 * Makes URLs that differ only in their query string share one cache key, e.g. a.jpg?x=1 and
 * a.jpg?x=2 both map to a.jpg.
 */
package com.ralritia.basemodule.glide

/**
 * 以去掉查询参数后的地址作为缓存键
 */
 class GlideUrl(private val url : String): com.bumptech.glide.load.model.GlideUrl(url) {

    override fun getCacheKey(): String {
        val i = url.indexOf("?")
        return if (i > 0) url.substring(0,i) else url
    }
}
