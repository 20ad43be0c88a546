/*
 * Turns image URLs into resize requests by appending an x-oss-process=image/resize query, so the
 * server returns a scaled copy. resizeHead and resizeCover call resize with 200 and 400 square
 * bounds in LFIT mode, and resizePercent scales by a percentage. Null or empty URLs are returned
 * unchanged.
 */
package com.ralritia.basemodule.utils

import android.text.TextUtils

object AliossUtils {
    private val TAG = javaClass.simpleName

    fun resizeHead(url: String?): String? = resize(url, 200, 200)

    fun resizeCover(url: String?): String? = resize(url, 400, 400)

    enum class ScaleType(var type: String) {
        FIXED("m_fixed"),
        LFIT("m_lfit"), //根据指定的宽高,按宽高的最小值计算缩放比例,完整缩放输出
        MFIT("m_mfit"),
        FILL("m_fill"), // 根据指定的宽高,按宽高最大值计算缩放比例缩放,按固定宽高居中截取种类输出
        PAD("m_pad")
    }


    private fun resize(url: String?, width: Int, height: Int, scaleType: ScaleType = ScaleType.LFIT, color: String? = null): String? {
        var url = url
        if (TextUtils.isEmpty(url)) return url

        // A zero width or height returns the URL unchanged. resize("a.jpg", 200, 200) gives
        // "a.jpg?x-oss-process=image/resize,m_lfit,w_200,h_200".
        if (0 == width || 0 == height) return url
        val builder = StringBuilder()
        builder.append(url)
        // The parameter joins with & when the URL already has a query string.
        if (url!!.contains("?")) {
            builder.append("&")
        } else {
            builder.append("?")
        }
        builder.append("x-oss-process=image/resize")
        builder.append("," + scaleType.type)
        builder.append(",w_$width")
        builder.append(",h_$height")
        // The fill colour is added only in PAD mode and only when a colour is given.
        if (ScaleType.PAD == scaleType && !TextUtils.isEmpty(color)) {
            builder.append(",color_$color")
        }
        url = builder.toString()
        return url
    }

    fun resizePercent(url: String?, percent: Int): String? {
        var url = url
        if (TextUtils.isEmpty(url)) return url
        // Only 1 to 99 are applied. 50 appends ",p_50", while 0 or 100 and above leave the URL
        // unchanged.
        if (0 < percent && 100 > percent) {
            val builder = StringBuilder()
            builder.append(url)
            if (url!!.contains("?")) {
                builder.append("&")
            } else {
                builder.append("?")
            }
            builder.append("x-oss-process=image/resize")
                    .append(",p_$percent")
            url = builder.toString()
        }
        return url
    }

}
