/*
 * Backs a grid where position 0 is a camera tile and each later position shows one image or video
 * from the item list, offset by one. getItemViewType picks the holder kind from that offset item's
 * type, and onBindViewHolder passes binding to the holder's own method. Image selection lives in
 * the shared mSelectedImages list of paths, capped at three. Reaching three sets isImageCover so
 * unselected images get a mask, and dropping below three clears it, each time followed by a full
 * refresh. Camera taps, selection changes and accepted video taps go to the optional listener.
 */
package com.example.photopicker.adapter

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide
import com.example.photopicker.R
import com.example.photopicker.bean.CommonItem
import com.example.photopicker.bean.VideoItem
import com.example.photopicker.loader.GlideImageLoader
import com.example.photopicker.ui.ImagesPreviewActivity
import com.example.photopicker.view.SuperCheckBox
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.basemodule.utils.GlideUtils
import com.ralritia.basemodule.utils.Utils

import java.util.ArrayList

class ImageVideoRecyclerForSuccessAdapter(
    private val mActivity: Activity,
    commonItems: ArrayList<CommonItem>?,
    private var mSelectedImages: ArrayList<String?>
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Tile height in pixels, set once in init; every holder uses it for its row height, and older
     * Android versions use it as the image load size.
     */
    private  var  mImageSize = 0
    /**
     * True while three images are selected; bind then masks every image whose path is not in
     * mSelectedImages.
     */
    private var isImageCover = false
    /**
     * Always non-null; the constructor argument replaces it only when non-empty.
     */
    private var commonItems = ArrayList<CommonItem>()
    private val mInflater: LayoutInflater
    private var listener //视频imageItem点击事件
            : OnImageItemClickListener? = null

    /**
     * Until this is called, camera and video taps do nothing and selection changes go unreported.
     */
    fun setOnImageItemClickListener(listener: OnImageItemClickListener) {
        this.listener = listener
    }

    /**
     * 刷新数据
     */
    fun refreshData(commonItems: ArrayList<CommonItem>?) {
        // Null and empty lists both become a fresh empty list, so the grid then shows only the
        // camera tile.
        if (commonItems != null && commonItems.size != 0) this.commonItems =
            commonItems else this.commonItems = ArrayList()
        // Full refresh because the count and every offset may change.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View
        val viewHolder: ViewHolder
        // Any view type other than camera or image falls to the video layout.
        when (viewType) {
            ITEM_TYPE_CAMERA -> {
                itemView = mInflater.inflate(R.layout.adapter_camera_item, parent, false)
                viewHolder = CameraViewHolder(itemView)
            }
            ITEM_TYPE_IMAGE -> {
                itemView = mInflater.inflate(R.layout.image_list, parent, false)
                viewHolder = ImageViewHolder(itemView)
            }
            else -> {
                itemView = mInflater.inflate(R.layout.adapter_video_list_item, parent, false)
                viewHolder = VideoViewHolder(itemView)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Dispatches on holder class, which onCreateViewHolder chose from getItemViewType.
        if (holder is CameraViewHolder) {
            holder.bindCamera()
        } else if (holder is ImageViewHolder) {
            holder.bind(position)
        } else if (holder is VideoViewHolder) {
            holder.bindVideo(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Other positions read item position-1, where type 1 means image and any other type means
        // video; e.g. position 3 reads commonItems[2].
        return if (position == 0) {
            ITEM_TYPE_CAMERA
        } else if (commonItems!![position-1]!!.type == 1)  {
            ITEM_TYPE_IMAGE
        }else{
            ITME_TYPE_VIDEO
        }
    }

    override fun getItemCount(): Int {
        // One extra slot for the camera tile.
        return commonItems.size + 1
    }

    /**
     * Null for the camera slot, otherwise the item shifted down by one.
     */
    fun getItem(position: Int): CommonItem? {
        return if (position == 0) {
            null
        } else commonItems!![position - 1]
    }

    /**
     * Ids are positions, so they identify slots rather than items.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    //拍照的ViewHolder
    internal inner class CameraViewHolder(var mItemView: View) : ViewHolder(mItemView) {
        fun bindCamera() {
            // -1 is MATCH_PARENT width; height matches the image tiles.
            mItemView.layoutParams = AbsListView.LayoutParams(
                -1, mImageSize
            )
            mItemView.tag = null
            mItemView.setOnClickListener {
                // With three or more paths chosen, a toast with the limit 3 replaces the camera
                // callback.
                if (mSelectedImages.size > 2) {
                    ToastUtils.show(mActivity.getString(R.string.ip_select_limit, 3))
                } else listener?.onTakePhotoClick()
            }
        }
    }
    //图片的ViewHolder
    internal inner class ImageViewHolder(var rootView: View) : ViewHolder(rootView) {
        var ivThumb: ImageView
        var mask: View
        var checkView: View
        var cbCheck: SuperCheckBox

        init {
            ivThumb = rootView.findViewById<View>(R.id.iv_thumb) as ImageView
            mask = rootView.findViewById(R.id.mask)
            checkView = rootView.findViewById(R.id.checkView)
            cbCheck = rootView.findViewById<View>(R.id.cb_check) as SuperCheckBox
            // Tile height is set once when the holder is created; bind does not reset it.
            rootView.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                mImageSize
            )
        }

        fun bind(position: Int) {
            val item = getItem(position)
            // The mask shows only while the limit is reached and this image is not selected,
            // marking it as unpickable.
            if (isImageCover) {
                if (!mSelectedImages.contains(commonItems[position - 1]!!.imageItem!!.path)) {
                    mask.visibility = View.VISIBLE
                } else {
                    mask.visibility = View.GONE
                }
            } else {
                mask.visibility = View.GONE
            }
            //控制选择按钮状态
            cbCheck.isChecked = mSelectedImages.contains(commonItems[position - 1]!!.imageItem!!.path)
            // Toggles selection by path. Removing from a full list of three clears isImageCover
            // and refreshes every tile to drop the masks; removing from a shorter list only
            // updates this checkbox. The listener hears about both.
            checkView.setOnClickListener {
                if (mSelectedImages.contains(commonItems[position - 1]!!.imageItem!!.path)) {
                    if (mSelectedImages.size == 3) {
                        isImageCover = false
                        cbCheck.isChecked = false
                        mSelectedImages.remove(commonItems[position - 1]!!.imageItem!!.path)
                        notifyDataSetChanged()
                    } else {
                        cbCheck.isChecked = false
                        mSelectedImages.remove(commonItems[position - 1]!!.imageItem!!.path)
                    }
                    if (listener != null) {
                        listener!!.onImageSelected()
                    }
                } else {
                    // A fourth pick is refused with a toast, yet the listener is still notified.
                    // Otherwise the path is added, isImageCover turns on when the count hits
                    // three, and a full refresh draws the masks.
                    if (mSelectedImages.size > 2) {
                        Toast.makeText(
                            mActivity.applicationContext,
                            mActivity!!.getString(
                                R.string.ip_select_limit,
                                3
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        mSelectedImages.add(commonItems[position - 1]!!.imageItem!!.path)
                        if (mSelectedImages.size == 3) {
                            isImageCover = true
                        }
                        notifyDataSetChanged()
                    }
                    if (listener != null) {
                        listener!!.onImageSelected()
                    }
                }
            }
            // Tapping the tile outside the checkbox previews just this one image, starting at
            // index 0.
            itemView.setOnClickListener {
                val previewUrls = ArrayList<String>()
                previewUrls.add((item!!.imageItem)!!.path)
                ImagesPreviewActivity.start(mActivity, 0, false, false, previewUrls)
            }
            // Android 10 以上通过 content Uri 加载图片
            if (Integer.parseInt(Build.VERSION.SDK) > 28) {
                Glide.with(mActivity).load(
                    GlideUtils.getImageContentUri(
                        mActivity, (item!!.imageItem!!.path)
                    )
                ).into(ivThumb)
            } else {
                GlideImageLoader.displayImage(
                    mActivity, item!!.imageItem!!.path, ivThumb, mImageSize, mImageSize
                )
            }
        }


    }
    //视频的ViewHolder
    internal inner class VideoViewHolder(itemView: View) : ViewHolder(itemView) {
        private val mIvThumbnail: ImageView
        private val mDuration: TextView
        fun bindVideo(position: Int) {
            // Android 10 以上通过 content Uri 加载视频缩略图
            if (Integer.parseInt(Build.VERSION.SDK) > 28) {
                Glide.with(
                    mActivity!!
                ).load(
                    GlideUtils.getVideoContentUri(
                        mActivity,
                        commonItems[position - 1]!!.videoItem!!.path
                    )
                ).into(
                    mIvThumbnail
                )
            } else {
                Glide
                    .with(mActivity!!)
                    .load(commonItems[position - 1]!!.videoItem!!.path)
                    .into(mIvThumbnail)
            }
            mDuration.text = CommonUtils.getDurationString(commonItems[position - 1]!!.videoItem!!.duration)
            itemView.setOnClickListener {
                // Duration is divided by 1000, so it is read as milliseconds, and the inclusive
                // 5..120 check uses truncated seconds: 4999 ms gives 4 and is refused, 120999 ms
                // gives 120 and is accepted.
                val time = commonItems[position - 1]!!.videoItem!!.duration / 1000
                if (time in 5..120) {
                    listener?.onVideoItemClick(
                        it,
                        commonItems[position - 1]!!.videoItem!!,
                        position
                    )
                } else {
                    ToastUtils.show("视频应该在5秒以上，2分钟以内")
                }
            }
        }

        init {
            mIvThumbnail = itemView.findViewById<View>(R.id.iv_thumb) as ImageView
            mDuration = itemView.findViewById<View>(R.id.txt_duration) as TextView
            // Row height is set once at creation, as for image tiles.
            itemView.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageSize)
        }
    }

    /**
     * The position passed to onVideoItemClick is the adapter position, which counts the camera
     * tile.
     */
    interface OnImageItemClickListener {
        fun onTakePhotoClick()
        fun onImageSelected()
        //视频点击
        fun onVideoItemClick(view: View, videoItem: VideoItem, position: Int)
    }

    companion object {
        private const val ITEM_TYPE_CAMERA = 0
        private const val ITEM_TYPE_IMAGE = 1
        /**
         * Only this type constant is visible outside the adapter.
         */
        const val ITME_TYPE_VIDEO = 2
    }

    init {
        // This reads the constructor parameter; null or empty keeps the empty default list.
        if (commonItems != null && commonItems.size != 0) this.commonItems = commonItems
        mInflater = LayoutInflater.from(mActivity)
        // Holders read mImageSize in their own init, so it must be set before any holder is
        // created.
        mImageSize = Utils.getImageItemWidth(mActivity)
    }
}
