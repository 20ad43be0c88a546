/*
 * Full-screen pager for previewing a list of image paths passed in the launching intent, with a
 * title showing the current position. start packs the position, the path list and the flags into
 * the intent. When deletion is requested, it launches for a result, and onCreate shows a
 * right-title button that opens a confirmation dialog. onCreate reads the extras, builds the pager
 * adapter and keeps mCurrentPosition and the title in step with the selected page.
 */
package com.example.photopicker.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.example.photopicker.R
import com.example.photopicker.adapter.ImagesPageAdapter
import com.example.photopicker.view.ViewPagerFixed
import com.ralritia.mvplibrary.ui.activity.BaseActivity

class ImagesPreviewActivity : BaseActivity() {
    companion object {
        /**
         * Request code passed to startActivityForResult, used only when isDelete is true.
         */
        const val KEY_DELETE_PICTURE = 0x1111// 删除图片是的返回码
        const val KEY_IS_DELETE = "is_delete" // 是否需要删除
        const val KEY_IS_VIDEO_PATH = "is_video_path" // 是视频
        const val KEY_RESULT_INDEX = "result_key" // 回传的键
        const val IMAGE_PATH = "image_path" // 图片路径
        const val KEY_POSITION = "key_position" // 当前展示位置


        /**
         * position should index into imagePath; it becomes the first page shown and the start of
         * the title count.
         */
        fun start(activity: Activity, position: Int, isVideoPath: Boolean, isDelete: Boolean,imagePath: ArrayList<String>) {
            val intent = Intent(activity, ImagesPreviewActivity::class.java)
            intent.putExtra(KEY_POSITION, position)
            intent.putExtra(KEY_IS_VIDEO_PATH, isVideoPath)
            intent.putExtra(IMAGE_PATH, imagePath)
            if (isDelete) {
                // The delete flag is written only when true; onCreate treats a missing flag as
                // false.
                intent.putExtra(KEY_IS_DELETE, isDelete)
                activity.startActivityForResult(intent, KEY_DELETE_PICTURE)
            } else {
                activity.startActivity(intent)
            }
        }
    }

    protected var mImageItems: ArrayList<String> = ArrayList()
    protected var mCurrentPosition = 0
    protected var mViewPager: ViewPagerFixed? = null
    protected var mAdapter: ImagesPageAdapter? = null
    /**
     * Holds the KEY_IS_VIDEO_PATH extra, which is false when the intent lacks it.
     */
    protected var isFromItems = false

    override fun setContentLayoutId() = R.layout.activity_image_previews

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化参数
        isFromItems = intent.getBooleanExtra(KEY_IS_VIDEO_PATH, false)
        // Throws if the IMAGE_PATH extra is missing, so the activity must be opened through start
        // or with that extra set.
        mImageItems = intent.getStringArrayListExtra(IMAGE_PATH)!!
        if (intent.getBooleanExtra(KEY_IS_DELETE, false)) {
            findViewById<TextView>(R.id.right_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.right_title).setOnClickListener {
                val dialog =
                    CommonStringDialog.newInstance("要删除这张图片么", DeleteConfirm(this@ImagesPreviewActivity))

                dialog.showDialog(this@ImagesPreviewActivity.supportFragmentManager, "deleteMedicine")
            } // 常规按钮显示
        } else {
            findViewById<TextView>(R.id.right_title).visibility = View.INVISIBLE
        }
        mCurrentPosition = intent.getIntExtra(KEY_POSITION, 0)
        // With several images the title shows a 1-based count: position 2 of 5 images fills
        // ip_preview_image_count with 3 and 5. A single image gets the fixed preview title
        // instead.
        if (mImageItems.size > 1) {
            //标题显示位置
            findViewById<TextView>(R.id.header_title).text =  getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageItems.size)
        } else {
            findViewById<TextView>(R.id.header_title).text = getString(R.string.title_preview_image)
        }

        mViewPager = findViewById<View>(R.id.viewpager) as ViewPagerFixed
        mAdapter = ImagesPageAdapter(this,   mImageItems)
        mAdapter?.setPhotoViewClickListener(OnPhotoViewClick)
        mViewPager?.adapter = mAdapter
        // Called after the adapter is set, so the requested start page exists when the pager moves
        // to it.
        mViewPager?.setCurrentItem(mCurrentPosition, true)
        mViewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Tracks the selected page so the title stays 1-based; swiping to index 0 of 4
                // shows 1 and 4.
                mCurrentPosition = position
                val itemPath = mImageItems[mCurrentPosition] as String
                //标题显示位置
                findViewById<TextView>(R.id.header_title).text = getString(R.string.ip_preview_image_count,  mCurrentPosition + 1, mImageItems.size)
            }
        })
    }
}
