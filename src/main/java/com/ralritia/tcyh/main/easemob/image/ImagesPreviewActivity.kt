/*
 * Shows a list of image paths in a swipeable pager and keeps the header title in step with the
 * current page. start packs the start position, a video flag and the path list into the intent.
 * initView reads them back, builds ImagesPageAdapter on the list, jumps to the start position and
 * rewrites the title on each page change. A list with one image, or none, gets a fixed title
 * instead of a count.
 */
package com.ralritia.tcyh.main.easemob.image

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.photopicker.view.ViewPagerFixed
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R

class ImagesPreviewActivity : BaseActivity() {

    companion object {

        const val KEY_RESULT_INDEX = "result_key"
        const val KEY_IS_DELETE = "is_delete"
        const val KEY_DELETE_PICTURE = 0x1111

        const val KEY_POSITION = "key_position"
        const val KEY_IS_VIDEO_PATH = "is_video_path"
        const val IMAGE_PATH = "image_path"

        /**
         * Only position, the video flag and the list are passed; no result is requested, since
         * startActivity is used.
         */
        fun start(
            activity: Activity,
            position: Int,
            isVideoPath: Boolean,
            imagePath: ArrayList<String>
        ) {
            val intent = Intent(activity, ImagesPreviewActivity::class.java).apply {
                putExtra(KEY_POSITION, position)
                putExtra(KEY_IS_VIDEO_PATH, isVideoPath)
                putExtra(IMAGE_PATH, imagePath)
            }

            activity.startActivity(intent)
        }
    }

    protected var mViewPager: ViewPagerFixed? = null
    protected var mAdapter: ImagesPageAdapter? = null
    protected var mImageItems: ArrayList<String> = arrayListOf()
    protected var mCurrentPosition = 0
    protected var isFromItems = false

    override fun initView() {
        isFromItems = intent.getBooleanExtra(KEY_IS_VIDEO_PATH, false)
        // The !! throws if the activity is launched without IMAGE_PATH; start always supplies it.
        mImageItems = intent.getStringArrayListExtra(IMAGE_PATH)!!
        mCurrentPosition = intent.getIntExtra(KEY_POSITION, 0)

        // The count is one-based: start position 2 in a list of 5 shows 3 and 5.
        if (mImageItems.size > 1) {
            findViewById<TextView>(R.id.header_title).text =
                getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageItems.size)
        } else {
            findViewById<TextView>(R.id.header_title).text =
                getString(R.string.title_preview_image)
        }

        mViewPager = findViewById<View>(R.id.viewpager) as ViewPagerFixed

        mAdapter = ImagesPageAdapter(this@ImagesPreviewActivity, mImageItems)
        mAdapter?.setPhotoViewClickListener(object : ImagesPageAdapter.PhotoViewClickListener {
            override fun OnPhotoTapListener(view: View?, v: Float, v1: Float) {

            }
        })

        mViewPager?.adapter = mAdapter

        // The page listener is added after this jump, so it does not fire for it; the title was
        // already set above.
        mViewPager?.setCurrentItem(mCurrentPosition, true)

        mViewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                mCurrentPosition = i
                val path = mImageItems[mCurrentPosition]

                // Same one-based count as at start, e.g. swiping to index 0 of 4 shows 1 and 4.
                findViewById<TextView>(R.id.header_title).text = getString(
                    R.string.ip_preview_image_count,
                    mCurrentPosition + 1,
                    mImageItems.size
                )
            }
        })
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_image_previews
    }
}
