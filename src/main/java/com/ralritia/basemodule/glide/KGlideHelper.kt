/*
 * Stateless helpers that start a Glide request for an ImageView from an explicit Context and
 * return the resulting target. The methods differ only in the options they apply: center crop,
 * optional rounded corners, circle crop, a video frame, a 300 ms cross-fade, or a custom target
 * that sets the drawable itself. loadGif restricts decoding to GIFs. Failure images come from the
 * resId parameters or from a colour resource.
 */
package com.ralritia.basemodule.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.ralritia.basemodule.R

object KGlideHelper {

    /**
     * 通用加载方法
     *
     * @param context   上下文
     * @param url       加载地址
     * @param imageView ImageView
     * @param resId     当显示失败的时候加载的默认图
     */
    fun loadImage(
        context: Context,
        url: Any?,
        imageView: ImageView,
        resId: Int = R.mipmap.default_glide
    ): ViewTarget<ImageView, Drawable> {
        // error only supplies the image shown on failure. dontAnimate suppresses any transition,
        // and centerCropTransform scales the image to fill the view, cropping the overflow.
        return Glide.with(context)
            .load(url).error(resId).dontAnimate().error(resId)
            .apply(RequestOptions.centerCropTransform())
            .into(imageView)
    }

    fun loadImageRoundedCorners(
        context: Context,
        url: String,
        imageView: ImageView,
        radius: Int = 0,
        resId: Int = R.mipmap.default_glide
    ): ViewTarget<ImageView, Drawable> {
        // DiskCacheStrategy.DATA caches only the original fetched data on disk, so the rounded
        // version is rebuilt from it on each load. A radius of 0 or less applies empty options,
        // leaving the image untransformed.
        return Glide.with(context)
            .load(url)
            .error(resId)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .error(resId)
            .apply(if (radius > 0) RequestOptions.bitmapTransform(RoundedCorners(radius)) else RequestOptions())
            .into(imageView)
    }

    /**
     * 加载圆形ImageView
     * @param context   上下文
     * @param url       加载地址
     * @param imageView ImageView
     * @param resId     当显示失败的时候加载的默认图
     */
    fun loadCircleImageView(
        context: Context,
        url: String,
        imageView: ImageView,
        resId: Int = R.mipmap.default_glide
    ): ViewTarget<ImageView, Drawable> {
        // circleCropTransform crops to a circle sized to the image's smaller dimension.
        return Glide.with(context)
            .load(url)
            .dontAnimate()
            .error(resId)
            .error(resId)
            .apply(RequestOptions.circleCropTransform())
            .into(imageView)
    }

    fun loadRoundImageView(
        context: Context,
        url: String,
        imageView: ImageView,
        resId: Int = R.mipmap.default_glide
    ): ViewTarget<ImageView, Drawable> {
        // Applies the same circle crop as loadCircleImageView, but set directly on the builder and
        // without dontAnimate.
        return Glide.with(context)
            .load(url)
            .circleCrop()
            .error(resId)
            .error(resId)
            .into(imageView)
    }

    /**
     * 加载封面
     * @param context   上下文
     * @param url       加载地址
     * @param imageView ImageView
     * @param resId     当显示失败的时候加载的默认图
     */
    fun loadCoverImage(
        context: Context,
        url: String,
        imageView: ImageView,
        resId: Int = R.mipmap.default_glide
    ): ViewTarget<ImageView, Drawable> {
        return Glide.with(context)
            .load(url)
            .apply(
                RequestOptions().frame(1000000)
                    .centerCrop()
                    .error(resId)
                    .error(resId)
                    .dontAnimate()
            )
            .into(imageView)
    }

    /**
     * 加载并展示（淡入）
     * @param context   上下文
     * @param resource  加载资源 {可为Url 也可为resId}
     * @param imageView ImageView
     */
    fun loadBlurImg(context: Context, resource: Any, imageView: ImageView): ViewTarget<ImageView, Drawable> {
        // The cross-fade lasts 300 ms, and a colour resource stands in when loading fails.
        return Glide.with(context)
            .load(resource)
            .error(R.color.common_bg)
            .error(R.color.common_bg)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(imageView)
    }


    /**
     * 加载封面图（淡入）
     * @param context   上下文
     * @param resource  加载资源 {可为Url 也可为resId}
     * @param imageView ImageView
     * @param radius    未使用
     * @param samlling  未使用
     */
    fun loadBlurImgCover(
        context: Context,
        resource: Any,
        imageView: ImageView,
        radius: Int = 5,
        samlling: Int = 3
    ): ViewTarget<ImageView, Drawable> {
        // Builds the same request as loadBlurImg.
        return Glide.with(context)
            .load(resource)
            .error(R.color.common_bg)
            .error(R.color.common_bg)
            .error(R.color.common_bg)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(imageView)
    }


    /**
     * 加载网络图片
     * @param context
     * @param url
     * @param imageView
     */
    fun loadUrlImage(context: Context, url: String, imageView: ImageView): SimpleTarget<Drawable> {
        return Glide.with(context)
            .load(url)
            .dontAnimate()
            .centerCrop()
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    imageView.setImageDrawable(resource)
                }
            })
    }


    /**
     * 加载Gif
     * @param context   上下文
     * @param id        资源id
     * @param imageView ImageView
     */
    fun loadGif(context: Context, id: Int, imageView: ImageView): ViewTarget<ImageView, GifDrawable> {
        // asGif restricts decoding to GIF data, so a non-GIF resource fails instead of showing a
        // static image.
        return Glide.with(context)
            .asGif()
            .load(id)
            .into(imageView)
    }

}
