/*
 * Collects feedback text, an optional contact and up to six picked images, then sends them through
 * the presenter. Images are added through the widget's add callback, a chain of permission
 * requests and the image grid screen. Each chosen path is inserted at the current slot in three
 * index-aligned places: the widget, imageList for previewing and imageMutable for uploading. On
 * submit the text is validated first. Without images the request is sent at once; with images they
 * are uploaded first and their targets are joined into a quoted, bracketed array string for the
 * request's img field.
 */
package com.ralritia.tcyh.main.activity.mine

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import com.example.photopicker.ImagePicker
import com.example.photopicker.bean.ImageItem
import com.example.photopicker.ui.ImageGridActivity
import com.renbevan.provider.alioss.FileImageEntity
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.addFilterFour
import com.ralritia.basemodule.provider.alioss.MyOSSUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.request.FeedbackReq
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.adapter.mine.ImageAddAdapter
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.widgets.ImageAddView

import kotlinx.android.synthetic.main.activity_feedback.*
import com.ralritia.basemodule.utils.PreUtils

/**
 * 描述：意见反馈页面
 *
 */
class FeedBackActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {

    private var intentImage: Intent? = null//跳转选图界面intent
    /**
     * Pairs each local image path with a generated remote name and stays index-aligned with
     * imageList; a non-empty list switches submit to the upload path.
     */
    private var imageMutable = mutableListOf<FileImageEntity>()//阿里云传图工具集合
    var imageList = ArrayList<String>()//图片路径集合
    /**
     * Slot index reported by the widget's add callback; onActivityResult uses it to place the
     * picked image and to decide when to hide the add button.
     */
    private var currPosition: Int = 0

    override fun setContentLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        setTitleText("意见反馈")
        intentImage = Intent(this, ImageGridActivity::class.java)
        intentImage?.putExtra("KEY_IS_CROP", false)//是否裁剪
        feedback_contacts.addFilterFour()

        //监听反馈文本框
        feedback_content.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Shows the raw length, whitespace included, while submit trims before checking
                // length.
                feedback_content_num.text = "${s?.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        //选取图片回调
        image_add.setImageAddListener(object : ImageAddAdapter.ImageAddClickListener {
            override fun add(position: Int) {
                currPosition = position
                goImageGrid()
            }

            override fun click(position: Int) {
                ImagesPreviewActivity.start(this@FeedBackActivity, position, false, imageList)
            }

            override fun size(size: Int) {
                feedback_image_num.text = "$size/6"
            }
        })

        //提交
        feedback_save.singleClick {
            if (feedback_content.text.toString().isEmpty()) {//没有填写反馈内容
                ToastUtils.show("请填写你的反馈内容")
                return@singleClick
            }

            // The trimmed length is checked, so ten characters padded with spaces still fail here
            // even though the empty check passed.
            if (feedback_content.text.toString().trim().length < 15) {
                ToastUtils.show("反馈内容至少输入15个文字")
                return@singleClick
            }

            if (imageMutable.isEmpty()) {//没缓存图片，直接提交后台
                val feedbackReq = FeedbackReq()
                feedbackReq.contact = feedback_contacts.text.toString()
                feedbackReq.content = feedback_content.text.toString()
                mPresenter.feedBack(feedbackReq)
            } else {//有本地图片，本地图片先转存至阿里云
                // Uploads every picked image under the "other/" prefix. Loading shows on subscribe
                // and is dismissed here only on error, while the completion handler builds and
                // sends the request.
                MyOSSUtils.getInstance()
                    .upImages(
                        this@FeedBackActivity,
                        imageMutable,
                        "other/"
                    )
                    .doOnSubscribe { showLoading() }
                    .doOnComplete {
                        val imageBuild = buildString {
                            append("[")
                            for (item in imageMutable) {
                                // Entries whose target is null or empty are skipped and add
                                // nothing to the array.
                                val tempUrl: String = item.target ?: ""
                                if (tempUrl.isEmpty()) {
                                    continue
                                }

                                val realUrl = if (tempUrl.startsWith("http")) {
                                    tempUrl
                                } else {
                                    PreUtils.contentPath.ifBlank { "https://images.example" } + "/Android/other/" + tempUrl
                                }
                                append("\"$realUrl\"")
                                append(",")
                            }
                            // Drops the trailing comma, so two kept images give ["a","b"].
                            deleteCharAt(lastIndexOf(","))
                            append("]")
                        }

                        val feedbackReq = FeedbackReq()
                        feedbackReq.contact = feedback_contacts.text.toString()
                        feedbackReq.content = feedback_content.text.toString()
                        feedbackReq.img = imageBuild
                        mPresenter.feedBack(feedbackReq)

                    }
                    .subscribe({}, { dismissLoading() })
            }
        }
    }

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    //去选择图片界面
    private fun goImageGrid() {
        // Camera, write and read storage permissions are requested one after another, and the grid
        // opens only in the innermost callback.
        requestPermission(arrayOf(Manifest.permission.CAMERA)) {
            requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) {//允许授权
                    startActivityForResult(intentImage, 1001)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1001 matches the request in goImageGrid, and only the first returned item is used.
        if (requestCode == 1001 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            val picList = data?.getSerializableExtra("extra_result_items") as List<ImageItem>
            image_add.addImage(currPosition, picList[0].path)
            imageList.add(currPosition, picList[0].path)
            // The counter becomes slot + 1, so slot 2 shows "3/6".
            feedback_image_num.text = "${currPosition + 1}/6"
            val mineName = ((application as TcMedicalApplication).mUserInfoRes.id)
            val fileImageEntity =
                FileImageEntity(picList[0].path, "$mineName${System.currentTimeMillis()}.png")
            imageMutable.add(currPosition, fileImageEntity)
            // Slot 5 holds the sixth image, so the add button is hidden at the limit.
            if (currPosition == 5) {
                image_add.hiddenAdd()
            }
        }
    }

    //反馈成功
    override fun success() {
        ToastUtils.show("意见反馈成功")
        finish()
    }

    /**
     * A response with no data is treated as a successful submission.
     */
    override fun onDataNull() {
        success()
    }
}
