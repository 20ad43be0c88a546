/*
 * Lets the user capture both sides of an ID card, uploads each image to OSS and submits the two
 * uploaded URLs for identity checking. Each camera button opens the image picker with request code
 * 1 (portrait side) or 2 (emblem side). onActivityResult shows the local preview, clears that
 * side's stored URL and starts the upload, and the upload callback stores the remote URL on the UI
 * thread. checkData blocks submission until both URLs are set and keeps the upload button's
 * checked state in step. The presenter answers through authentication or success, and each can
 * close the screen.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import com.example.photopicker.bean.ImageItem
import com.example.photopicker.ui.ImageGridActivity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.ext.loadCornersWith
import com.ralritia.basemodule.provider.alioss.MyOSSUtils
import com.ralritia.basemodule.provider.rx.BaseException
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.AuthParam
import com.ralritia.provider.data.response.UserIdenAuthenInfo
import com.ralritia.tcyh.R
import com.ralritia.tcyh.dialog.HealthBaseDialog
import com.ralritia.tcyh.mine.presenter.IProfitView
import com.ralritia.tcyh.mine.presenter.ProfitPresenter
import kotlinx.android.synthetic.main.activity_ocr_identity_authentication.*

class OCRIdentityAuthenticationActivity : BaseActivity(), IProfitView {
    override fun setContentLayoutId(): Int {
        return R.layout.activity_ocr_identity_authentication
    }

    // Created in initView, so it exists before any click handler can use it.
    private lateinit var mPresenter: ProfitPresenter

    // Holds the uploaded remote URL, not the local path; empty means that side is not ready for
    // submission.
    private var ocrCard1: String = ""//身份证正面
    private var ocrCard2: String = ""//身份证背面

    override fun initView() {
        mPresenter = ProfitPresenter(this)
        mPresenter.mRootView = this
        setTitleText("身份证识别")
        // Crop width is the screen width minus a 5dp margin on each side: on a 1080px screen at
        // density 3 it is 1080 − 30 = 1050, giving a crop height of 1050 × 0.58 = 609.
        val width = CommonExt.getScreenWidth(this) - CommonExt.dip2px(this, 5f) * 2

        upload_identity.singleClick {
            if (checkData(true)) {
                mPresenter.auth(AuthParam().apply {
                    backUrl = ocrCard2
                    frontUrl = ocrCard1
                })
            }
        }

        // Request code 1 marks the result as the front side in onActivityResult and uploadOSS.
        ic_card_1_camera.singleClick {
            val intent = Intent(this, ImageGridActivity::class.java)
            intent.putExtra("KEY_IS_CROP", true)
            intent.putExtra("cardType", 1)
            intent.putExtra("isCard", true)
            intent.putExtra("KEY_OUT_X", width)
            intent.putExtra("KEY_OUT_Y", (width * 0.58f).toInt())
            intent.putExtra("KEY_TIP", "请将身份证完整放置在方框内。")
            startActivityForResult(intent, 1)
        }

        ic_card_2_camera.singleClick {
            val intent = Intent(this, ImageGridActivity::class.java)
            intent.putExtra("KEY_IS_CROP", true)
            intent.putExtra("cardType", 2)
            intent.putExtra("KEY_OUT_X", width)
            intent.putExtra("KEY_OUT_Y", (width * 0.58f).toInt())
            intent.putExtra("isCard", true)
            intent.putExtra("KEY_TIP", "请将身份证完整放置在方框内。")
            startActivityForResult(intent, 2)
        }
    }

    // The front side is checked first, so when both are missing only the front-side message
    // appears. Passing false refreshes the button state without a toast.
    private fun checkData(isShow: Boolean): Boolean {
        return if (ocrCard1.isEmpty()) {
            if (isShow) ToastUtils.show("请上传人像面")
            upload_identity.isChecked = false
            false
        } else if (ocrCard2.isEmpty()) {
            if (isShow) ToastUtils.show("请上传国徽面")
            upload_identity.isChecked = false
            false
        } else {
            upload_identity.isChecked = true
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no data, so the stored state stays unchanged.
        data ?: return
        // The crop flow returns image_path. Otherwise the path falls back to the first item of the
        // picked list.
        var url = data.getStringExtra("image_path")
        if (url.isNullOrEmpty()) {
            val list =
                data.getSerializableExtra("extra_result_items") as List<ImageItem>
            url = list[0].path
        }
        if (requestCode == 1) {
            ocr_card_1.loadCornersWith(url, CommonExt.dip2px(this, 3f))
            ic_card_1_camera.setImageResource(R.mipmap.ic_card_camera_again)
            // The side stays empty until successImg stores the uploaded URL.
            ocrCard1 = ""
        } else if (requestCode == 2) {
            ocr_card_2.loadCornersWith(url, CommonExt.dip2px(this, 3f))
            ic_card_2_camera.setImageResource(R.mipmap.ic_card_camera_again)
            ocrCard2 = ""
        }
        // Unchecks the button at once, because this side's URL was just cleared.
        checkData(false)
        uploadOSS(url, requestCode)
    }

    // resultCode carries the request code here. Only 1 writes ocrCard1, and any other value writes
    // ocrCard2.
    private fun uploadOSS(path: String?, resultCode: Int) {
        path ?: return
        val ossUtils = MyOSSUtils.getInstance()
        // Each upload gets a file name built from the current milliseconds plus .png, stored under
        // the auth/ prefix.
        ossUtils.upImage(
            BaseApplication.context,
            object : MyOSSUtils.OssUpCallback {
                override fun inProgress(progress: Long, zong: Long) {}
                override fun successImg(img_url: String) {
                    // The callback may arrive off the main thread, and checkData changes a view,
                    // so the update is posted to the UI thread.
                    runOnUiThread {
                        if (resultCode == 1) {
                            ocrCard1 = img_url
                        } else
                            ocrCard2 = img_url
                        checkData(false)
                    }
                }

                override fun successVideo(video_url: String) {}
            },
            System.currentTimeMillis().toString() + ".png",
            path,
            "auth/"
        )

    }

    override fun onError(throwable: BaseException) {
    }

    override fun showLoading() {
        // Shows the dialog only when it exists and is hidden, so repeated calls do not stack.
        if (mProgressLoadingDialog != null && !mProgressLoadingDialog!!.isShowing)
            mProgressLoadingDialog?.showLoading()
    }

    override fun dismissLoading() {
        if (mProgressLoadingDialog != null && mProgressLoadingDialog!!.isShowing)
            mProgressLoadingDialog?.dismissLoading()
    }

    override fun authentication(userIdenAuthenInfo: UserIdenAuthenInfo?) {
        // A null result is ignored. An isEqual of false or null opens a confirmation dialog
        // instead of finishing.
        userIdenAuthenInfo ?: return
        if (userIdenAuthenInfo.isEqual == true) {
            ToastUtils.show("上传识别成功")
            finish()
        } else {
            HealthBaseDialog.newInstance(
                "",
                "身份证识别结果与实名认证结果不一致，是否使用身份证识别结果？",
                true,
                "是",
                "否"
            ) {
                // Runs only when the user confirms. It sends the OCR result back through the
                // presenter.
                mPresenter.updateAuth(userIdenAuthenInfo)
            }.show(supportFragmentManager, "")
        }
    }

    // Shows the same toast as a matching identity check, then closes the screen.
    override fun success() {
        ToastUtils.show("上传识别成功")
        finish()
    }
}
