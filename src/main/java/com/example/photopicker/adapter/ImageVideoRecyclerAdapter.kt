/*
 * Feeds a media-picking grid where adapter position 0 is always a camera tile and every later
 * position shows the commonItems entry one index earlier, as an image or a video tile depending on
 * that entry's type. The adapter shares mSelectedImages with its caller and edits it in place as
 * image tiles are toggled. When they are set, selectedUris and extraImageUris are edited in step
 * with it. Selection is capped at six: reaching the cap sets isImageCover, which masks unselected
 * images on the next full rebind. Video taps pass a duration check before reaching the listener,
 * and camera taps reach it only while under the cap.
 */
package com.example.photopicker.adapter

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.photopicker.R
import com.example.photopicker.bean.CommonItem
import com.example.photopicker.bean.VideoItem
import com.example.photopicker.ui.ImagesPreviewActivity
import com.example.photopicker.view.SuperCheckBox
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.basemodule.utils.Utils

/**
 * 支持视频预览的图片选择器Adapter
 */
class ImageVideoRecyclerAdapter(
    private val mActivity: Activity,
    commonItems: ArrayList<CommonItem>?,
    private var mSelectedImages: ArrayList<String>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType; only the image code is compared with
     * CommonItem.type, and every other type falls through to the video layout.
     */
    companion object {
        private const val ITEM_TYPE_CAMERA = 0
        private const val ITEM_TYPE_IMAGE = 1
        const val ITME_TYPE_VIDEO = 2
    }

    /**
     * Optional lists kept parallel to mSelectedImages: while non-null, each toggle adds or removes
     * the item's uri here too, and extraImageUris is only touched when isExtra is true.
     */
    var selectedUris: ArrayList<Uri?>? = null
    var extraImageUris: ArrayList<Uri?>? = null
    var isExtra = false
    private val mImageSize: Int
    private val mInflater: LayoutInflater

    /**
     * True once exactly six paths are selected; it is cleared when one of those six is unchecked.
     */
    private var isImageCover = false

    private var listener: OnImageItemClickListener? = null
    private var commonItems:ArrayList<CommonItem> =ArrayList()

    /**
     * A null or empty list is replaced by a fresh one, while a non-empty list is kept by
     * reference. mImageSize becomes the row height of every tile.
     */
    init {
        if (commonItems != null && commonItems.size != 0)
            this.commonItems = commonItems
        else
            this.commonItems = ArrayList()
        mImageSize = Utils.getImageItemWidth(mActivity)
        mInflater = LayoutInflater.from(mActivity)
    }

    fun setOnImageItemClickListener(listener: OnImageItemClickListener) {
        this.listener = listener
    }

    /**
     * Same null/empty rule as the constructor, followed by a full rebind of all tiles.
     */
    fun refreshData(commonItems: ArrayList<CommonItem>?) {
        if (commonItems != null && commonItems.size != 0) {
            this.commonItems = commonItems
        } else {
            this.commonItems = ArrayList()
        }
        notifyDataSetChanged()
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    interface OnImageItemClickListener  {
        fun onVideoItemClick(view: View, videoItem: VideoItem, position: Int){}
        fun onImageSelected(){};
        fun onTakePhotoClick(){};
    }

    /**
     * Only the camera and image codes get their own layouts; any other viewType inflates the video
     * tile.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            ITEM_TYPE_CAMERA -> {
                val view: View =
                    mInflater.inflate(R.layout.adapter_camera_item, parent, false)
                holder = CameraViewHolder(view)
            }
            ITEM_TYPE_IMAGE -> {
                val view: View = mInflater.inflate(R.layout.image_list, parent, false)
                holder = ImageViewHolder(view)
            }
            else -> {
                val view: View = mInflater.inflate(R.layout.adapter_video_list_item, parent, false)
                holder = VideoViewHolder(view)
            }
        }
        return holder
    }

    /**
     * Example: position 3 reads commonItems[2]; if its type is 1 it becomes an image tile, and a
     * type of 2 or any other value gives a video tile.
     */
    override fun getItemViewType(position: Int): Int {
        // 位置0为拍照项
        return if (position == 0) ITEM_TYPE_CAMERA else if (commonItems?.get(position - 1)!!.type == ITEM_TYPE_IMAGE) ITEM_TYPE_IMAGE else ITME_TYPE_VIDEO
    }

    /**
     * The extra slot is the camera tile, so an empty list still yields a count of 1.
     */
    override fun getItemCount(): Int {
        return commonItems?.size!! + 1
    }

    /**
     * Each holder receives the adapter position and subtracts one itself to index commonItems.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CameraViewHolder) {
            holder.bindCamera()
        } else if (holder is ImageViewHolder) {
            holder.bind(position)
        } else if (holder is VideoViewHolder) {
            holder.bindVideo(position)
        }
    }

    fun getItem(position: Int): CommonItem? {
        // 位置0为拍照项，返回null
        return if (position == 0) null else commonItems!![position - 1]
    }

    /**
     * Ids equal positions, so they shift whenever items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * 图片item
     */
    inner class ImageViewHolder internal constructor(var rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        var ivThumb: ImageView = rootView.findViewById<View>(R.id.iv_thumb) as ImageView
        var cbCheck: SuperCheckBox = rootView.findViewById<View>(R.id.cb_check) as SuperCheckBox
        var mask: View = rootView.findViewById(R.id.mask)
        var checkView: View = rootView.findViewById(R.id.checkView)

        /**
         * Replaces the inflated layout params so the tile's height matches mImageSize.
         */
        init {
            rootView.layoutParams =
                AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageSize)
        }

        fun bind(position: Int) {
            val item: CommonItem? = getItem(position)
            // 已选满6张时，未选中的图片显示遮罩
            if (isImageCover) {
                // While the cap is reached, only the already selected images stay unmasked.
                if (mSelectedImages.contains(commonItems[position - 1].imageItem!!.path)) {
                    mask.visibility = View.GONE
                } else {
                    mask.visibility = View.VISIBLE
                }
            } else {
                mask.visibility = View.GONE
            }
            cbCheck.isChecked =
                mSelectedImages.contains(commonItems[position - 1].imageItem!!.path)

            // Toggles this path in the shared selection. Example: with six selected, tapping a
            // checked tile clears the cover and rebinds, then removes the path, leaving five.
            checkView.singleClick {
                // 图片选中

                if (mSelectedImages.contains(
                        commonItems?.get(position - 1)!!.imageItem!!.path
                    )
                ) {
                    //当再选一次时，取消选中状态，且将isImageCover置为false
                    if (mSelectedImages.size == 6) {
                        isImageCover = false
                        notifyDataSetChanged()
                    }
                    mSelectedImages.remove(commonItems?.get(position - 1)!!.imageItem!!.path)
                    if (selectedUris != null) {
                        selectedUris!!.remove(commonItems!![position - 1].imageItem?.uri)
                    }
                    cbCheck.isChecked = false

                    if (isExtra) {
                        if (extraImageUris != null) {
                            extraImageUris!!.remove(commonItems!![position - 1].imageItem?.uri)
                        }
                    }
                    if (listener != null) listener!!.onImageSelected()
                } else {
                    // 图片没有选中;首先判断所选图片是否已达上限

                    if (mSelectedImages.size > 5) {
                        // The check size > 5 means six or more are already chosen, so nothing is
                        // added; the listener below is still notified.
                        Toast.makeText(
                            mActivity.applicationContext,
                            mActivity.getString(R.string.ip_select_limit, 6),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The path is added first and the uri lists follow, so each list grows by
                        // one per accepted tap.
                        mSelectedImages?.add(commonItems?.get(position - 1)!!.imageItem!!.path)//添加未加入的图片
                        if (selectedUris != null) {//给selectedImages和selectedUris都添加图片
                            selectedUris!!.add(commonItems!![position - 1].imageItem?.uri)
                        }

                        if (isExtra) {
                            if (extraImageUris != null) {
                                extraImageUris!!.add(commonItems!![position - 1].imageItem?.uri)
                            }
                        }
                        // The sixth addition turns the cover on; notifyDataSetChanged rebinds
                        // every tile so all unselected images get the mask.
                        if (mSelectedImages.size == 6) isImageCover = true
                        notifyDataSetChanged() //需要刷新背景
                    }
                    if (listener != null) listener!!.onImageSelected()

                }
            }

            // Tapping outside the check area opens a preview holding just this one path, starting
            // at index 0.
            rootView.singleClick {
                val paths: ArrayList<String> = arrayListOf()
                paths.add(item!!.imageItem!!.path)
                ImagesPreviewActivity.start(
                    mActivity,
                    0,
                    false,
                    false,
                    paths
                )
            }

            // Loads the thumbnail from the item's uri, so path and uri both come from the same
            // imageItem.
            Glide.with(mActivity).load(item?.imageItem?.uri).into(ivThumb)
        }
    }

    /**
     * 视频item
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mIvThumbnail: ImageView
        private val mDuration: TextView

        /**
         * postion is the adapter position, so the item is read at postion - 1.
         */
        fun bindVideo(postion: Int) {

            Glide.with(mActivity).load(commonItems?.get(postion - 1)?.videoItem?.uri)
                .into(mIvThumbnail)

            mDuration.text = CommonUtils.getDurationString(commonItems[postion - 1].videoItem!!.duration)
            itemView.singleClick {
                // Integer division truncates, so a duration of 4999 gives 4 and is rejected, while
                // 120999 gives 120 and passes; only values from 5 through 120 after division reach
                // the listener.
                if (commonItems?.get(postion - 1)!!.videoItem!!.duration / 1000 < 5
                    || commonItems?.get(postion - 1)!!.videoItem!!.duration / 1000 > 120
                ) {
                    ToastUtils.show("请选择5-30秒时长的视频")
                    return@singleClick
                }
                // The listener receives the adapter position, not the commonItems index.
                if (listener != null) listener?.onVideoItemClick(itemView, commonItems[postion - 1].videoItem!!, postion)
            }
        }

        /**
         * Binds the views once per holder and gives the tile the same height as image tiles.
         */
        init {
            mIvThumbnail = itemView.findViewById<View>(R.id.iv_thumb) as ImageView
            mDuration = itemView.findViewById<View>(R.id.txt_duration) as TextView
            itemView.layoutParams =
                AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageSize)
        }
    }

    /**
     * 拍照item
     */
    inner class CameraViewHolder internal constructor(var mItemView: View) :
        RecyclerView.ViewHolder(mItemView) {
        /**
         * Layout params and the null tag are reapplied on every bind. A tap asks for the camera
         * only while fewer than six images are selected, and otherwise shows the limit message.
         */
        fun bindCamera() {
            mItemView.layoutParams =
                AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageSize)
            mItemView.tag = null
            mItemView.singleClick {
                if (mSelectedImages.size > 5) {
                    ToastUtils.show(mActivity.getString(R.string.ip_select_limit, 6))
                } else {
                    listener?.onTakePhotoClick()
                }
            }
        }
    }
}
