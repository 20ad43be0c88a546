/*
 * Extension functions that load an image source into an ImageView with Glide, using the view's own
 * context. The portrait variants funnel into the two loadImageUrl overloads, and the Ali variants
 * first pass the string through AliossUtils.resizeHead. The corner variants add rounded-corner
 * transforms, and isActivityDestroy guards loadCornersWith.
 */
package com.ralritia.basemodule.ext

import android.app.Activity
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ralritia.basemodule.R
import com.ralritia.basemodule.utils.AliossUtils

/**
 * 加载头像
 */
fun ImageView.loadHeadPortrait(url: Any?) {
    loadImageUrl(url, R.mipmap.ic_xuanze_touxiang)
}

/**
 * 加载头像
 */
fun ImageView.loadAliHeadPortrait(url: String?) {
    loadHeadPortrait(AliossUtils.resizeHead(url))
}

/**
 * 加载圆形头像
 */
fun ImageView.loadCirclePortrait(url: Any?) {
    loadImageUrl(url)
}

fun ImageView.loadAliCirclePortrait(url: String?) {
    loadCirclePortrait(AliossUtils.resizeHead(url))
}

/**
 * 加载
 * @param url
 */
fun ImageView.loadImageUrl(url: Any?) {
    // A null source starts no request.
    url?.let {
        Glide.with(this.context)
            .load(it)
            .into(this)
    }
}

/**
 * 加载
 * @param url
 * @param resId
 */
fun ImageView.loadImageUrl(url: Any?, resId: Int) {
    // Unlike the one-argument overload, null is passed on to the request, and resId serves as both
    // the loading placeholder and the failure image.
    Glide.with(this.context)
        .load(url)
        .error(resId)
        .placeholder(resId)
        .into(this)
}

fun ImageView.loadCornersWith(url: Any?, corner: Int) {
    // If the context is an Activity that isActivityDestroy reports as gone, no request is started;
    // other contexts always proceed.
    if (context is Activity){
        if ((context as Activity).isActivityDestroy()){
            return
        }
    }
    Glide.with(this.context)
        .load(url)
        .transform(RoundedCorners(corner))
        .into(this)
}

/**
 * True for a null receiver or a finishing Activity. Because && binds tighter than ||, isDestroyed
 * is only checked on API 17 and above.
 */
fun Activity?.isActivityDestroy(): Boolean = this == null || isFinishing || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed


/**
 * 加载圆角图片
 */
fun ImageView.loadCornersWithCenterCrop(url: Any?, corner: Int) {
        // CenterCrop runs first, so the corners are rounded on the cropped bitmap.
        Glide.with(this.context)
            .load(url)
            .transform(CenterCrop(),RoundedCorners(corner))
            .into(this)
}
