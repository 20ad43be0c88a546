/*
 * Runs the invite screen, which shows a QR code for the user's share link and a count of invite
 * records. On start it shows a loading state and asks the UserViewModel for the share URL and the
 * visit list. One observer on dataResult handles both replies, using the request tag to tell them
 * apart. The save-code and share buttons open their dialogs through requestPermission. A chosen
 * share channel comes back as a PushEvent, which sends a snapshot of the card to ShareUtil.
 * onActivityResult passes results on to UMShareAPI.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import android.view.View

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
import com.ralritia.provider.data.response.UserVisitRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.dialog.InviteCodeDialog
import com.ralritia.tcyh.dialog.InviteRuleDialog
import com.ralritia.tcyh.dialog.ShareDialog
import com.ralritia.tcyh.util.CodeUtils
import com.ralritia.tcyh.util.PushEvent
import com.ralritia.tcyh.util.ShareUtil
import com.ralritia.tcyh.viewmodel.UserViewModel
import com.ralritia.tcyh.viewmodel.base.NetReqResult
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_invite_sufferer.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Action strings are registered through addAction in initView and compared with PushEvent.action
 * in onEvent, so a constant and its branch must change together.
 */
const val SHARE_WECHAT = "share_wechat"

const val SHARE_WECHAT_CIRCLE = "share_wechat_circle"

const val SHARE_QQ = "share_qq"

@Route(path = "/mine/invite/suffer")
class InviteSuffererActivity : BaseActivity() {

    /**
     * This is created lazily on first use in initView, with the application-level
     * AndroidViewModelFactory.
     */
    private val viewModel: UserViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app)
        ).get(
            UserViewModel::class.java
        )
    }

    /**
     * It stays empty until the shareUrl request succeeds. InviteCodeDialog receives whatever value
     * it holds when rl_code is clicked.
     */
    var shareUrl = ""

    /**
     * Each successful visitList reply replaces this list rather than adding to it. It is passed to
     * the history route under the key "data".
     */
    private var dataList = arrayListOf<UserVisitRes>()

    override fun initView() {
        addAction(SHARE_WECHAT)
        addAction(SHARE_WECHAT_CIRCLE)
        addAction(SHARE_QQ)

        // The spacer takes the status bar height only when that height is positive; otherwise the
        // layout's own height stays.
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        if (statusBarHeight > 0) {
            topLine.layoutParams.height = statusBarHeight
        }
        iv_back.singleClick {
            finish()
        }
        right_title.singleClick {
            InviteRuleDialog().show(supportFragmentManager, "inviteRule")
        }
        rl_code.singleClick {
            // The dialog is built inside the callback given to requestPermission, not directly in
            // the click handler.
            requestPermission(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")) {
                InviteCodeDialog(shareUrl).show(supportFragmentManager, "inviteCode")
            }
        }
        rl_history.singleClick {
            ARouter.getInstance().build("/mine/invite/history")
                .withParcelableArrayList("data", dataList).navigation()
        }
        information_next.singleClick {
            requestPermission(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")) {
                ShareDialog().show(supportFragmentManager, "share")
            }
        }
        // Replies are told apart by their tag, and any tag not listed here is ignored. Only the
        // shareUrl branch calls dismissLoading, to match the showLoading made before getShareUrl.
        viewModel.dataResult.observe(this, Observer<NetReqResult> {
            when (it.tag) {
                "api/mc/users/mcUser/shareUrl" -> {
                    dismissLoading()
                    if (it.successful) {
                        information_next.visibility = View.VISIBLE
                        shareUrl = it.data as String
                        // The QR bitmap is 54dp square in pixels; for example, at a density of 3
                        // that is 162 by 162 pixels.
                        val build = CodeUtils.createImage(
                            shareUrl,
                            ConvertUtils.dp2px(54f),
                            ConvertUtils.dp2px(54f),
                            null
                        )
                        iv_qrcode.setImageBitmap(build)
                    } else {
                        ToastUtils.showShort(it.message)
                    }
                }
                "api/mc/users/mcUser/visitList" -> {
                    if (it.successful) {
                        rl_history.visibility = View.VISIBLE
                        dataList = it.data as ArrayList<UserVisitRes>
                        // The label shows the number of records; for example, three records give
                        // "(3)".
                        rl_history.text = "查看邀请记录 (${dataList.size})"
                    }
                }
            }
        })

        // Loading is cleared only when the shareUrl reply arrives, whether it succeeds or fails.
        showLoading()
        viewModel.getShareUrl()
        viewModel.getShareList()
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_invite_sufferer
    }

    override fun keepStatusBarHeight(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This forwards the result so the UMShare SDK can complete a share that was started
        // through ShareUtil.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        // Share a snapshot of the invite card to the chosen channel
        val bitmap = ImageUtils.view2Bitmap(fl_share)
        // The snapshot captures fl_share as it is drawn at the moment the event arrives. An action
        // that matches none of the branches is built and then dropped.
        val list = arrayListOf(bitmap)
        when (event.action) {
            SHARE_WECHAT -> {
                ShareUtil.shareImgs(this, list, SHARE_MEDIA.WEIXIN)
            }
            SHARE_WECHAT_CIRCLE -> {
                ShareUtil.shareImgs(this, list, SHARE_MEDIA.WEIXIN_CIRCLE)
            }
            SHARE_QQ -> {
                ShareUtil.shareImgs(this, list, SHARE_MEDIA.QQ)
            }
        }
    }

}
