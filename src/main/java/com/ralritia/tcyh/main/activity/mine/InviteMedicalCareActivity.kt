/*
 * Medical-care invite screen that sends two view-model requests and handles both results from one
 * observed dataResult stream, choosing the branch by the request tag. The invite-URL result sets
 * shareUrl and draws a QR code, and the invite-list result sets dataList and the record counter.
 * The code dialog later reads shareUrl, the history route gets dataList, and each PushEvent action
 * turns the fl_share view into a bitmap and shares it to WeChat, WeChat Moments or QQ.
 */
package com.ralritia.tcyh.main.activity.mine

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralritia.basemodule.StatusBarUtil
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.response.UserVisitMedicalCareRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.dialog.InviteCodeDialog
import com.ralritia.tcyh.dialog.ShareDialog
import com.ralritia.tcyh.util.CodeUtils
import com.ralritia.tcyh.util.PushEvent
import com.ralritia.tcyh.util.ShareUtil
import com.ralritia.tcyh.viewmodel.UserViewModel
import com.ralritia.tcyh.viewmodel.base.NetReqResult
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/invite/medical_care")
class InviteMedicalCareActivity : BaseActivity() {
    /**
     * Created on first access in initView and scoped to this activity through the
     * application-level AndroidViewModelFactory.
     */
    private val viewModel: UserViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app))
            .get(UserViewModel::class.java)
    }

    /**
     * Stays "" until the inviteUrl request succeeds, so the code dialog gets whatever value is
     * current when it is tapped.
     */
    var shareUrl = ""
    /**
     * Replaced as a whole by a successful inviteList response; until then the history screen gets
     * an empty list.
     */
    private var dataList = arrayListOf<UserVisitMedicalCareRes>()

    override fun keepStatusBarHeight()=false

    override fun setContentLayoutId(): Int {
        return R.layout.activity_invite_medical_care
    }

    override fun initView() {

        // These action names match the three branches handled in onEvent.
        addAction("share_wechat")
        addAction("share_wechat_circle")
        addAction("share_qq")

        // Only a positive height is applied, so with 0 or less topLine keeps the height the layout
        // gives it.
        var statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        if (statusBarHeight > 0) {
            val topLine = findViewById<View>(R.id.topLine)
            topLine.layoutParams.height = statusBarHeight
        }

        findViewById<ImageView>(R.id.iv_back).singleClick {
            finish()
        }

        // The dialog is created inside the requestPermission callback, so it reads shareUrl at
        // that moment and not when the listener was set.
        findViewById<TextView>(R.id.rl_code_txt).singleClick {
            requestPermission(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                //弹窗
                InviteCodeDialog(shareUrl).show(supportFragmentManager, "inviteCode")
            }
        }
        // Passes the current dataList under "data", the key that InviteMedicalCareHistoryActivity
        // reads back.
        findViewById<TextView>(R.id.tv_arrow).singleClick {
            ARouter.getInstance().build("/mine/invite/medical_care_history")
                .withParcelableArrayList("data", dataList)
                .navigation()
        }
        findViewById<TextView>(R.id.information_next).singleClick {
            requestPermission(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                //Share
                ShareDialog().show(supportFragmentManager,"share")
            }
        }
        findViewById<TextView>(R.id.information_next).isSelected=true
        // Both requests report through this one LiveData; the tag string picks the branch, and
        // results with any other tag are ignored.
        viewModel.dataResult.observe(this, Observer<NetReqResult> {
            when (it.tag) {
                "api/mc/users/mcUser/inviteUrl" -> {
                    // Only the inviteUrl result dismisses the loading state, on success and on
                    // failure alike; the list result never touches it.
                    dismissLoading()
                    if (it.successful) {
                        findViewById<LinearLayout>(R.id.fl_information_next).visibility=View.VISIBLE
                        // Casts the successful payload to String, then encodes it into a QR bitmap
                        // 90dp square converted to pixels.
                        shareUrl = it.data as String
                        //生成分享二维码
                        val qrcodeBitmap = CodeUtils.createImage(
                            shareUrl,
                            ConvertUtils.dp2px(90f),
                            ConvertUtils.dp2px(90f),
                            null
                        )
                        findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrcodeBitmap)
                    } else {
                        ToastUtils.showShort(it.message)
                    }
                }
                "api/mc/users/mcUser/inviteList" -> {
                    if (it.successful) {
                        // A failed list request leaves the previous dataList and counter text in
                        // place.
                        dataList = it.data as ArrayList<UserVisitMedicalCareRes>
                        findViewById<TextView>(R.id.tv_arrow).text="查看邀请记录（${dataList.size}）"
                    }
                }
            }
        })

        // Paired with the dismissLoading in the inviteUrl branch.
        showLoading()

        viewModel.getMedicalCareShareUrl()
        viewModel.getMedicalCareShareList()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to UMShareAPI so the share SDK can finish the flow it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Runs on the main thread for each PushEvent; fl_share is turned into a bitmap before the
     * action is checked, so the snapshot is taken even for actions that match no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event:PushEvent) {
        val bitmap: Bitmap = ImageUtils.view2Bitmap(findViewById<FrameLayout>(R.id.fl_share))
        val imgList= arrayListOf(bitmap)
        when (event.action) {
            "share_wechat" -> { //微信
                ShareUtil.shareImgs(this, imgList, SHARE_MEDIA.WEIXIN)
            }
            "share_qq" -> { //QQ
                ShareUtil.shareImgs(this, imgList, SHARE_MEDIA.QQ)
            }
            "share_wechat_circle" -> { //微信朋友圈
                ShareUtil.shareImgs(this, imgList, SHARE_MEDIA.WEIXIN_CIRCLE)
            }
        }
    }
}
