/*
 * Shows the about screen: the installed version, an update badge, a manual update check and a
 * customer service call. On init it asks UpdateAppHelper for update info through a callback. That
 * callback then reads the helper's stored updateAppInfo, not its argument, and compares it with
 * the installed version to choose between the badge and the version label. Taps on the check
 * update row go back to UpdateAppHelper to open its update dialog. Taps on the customer service
 * row open a confirm dialog, which leads to a permission request and then the dialer.
 */
package com.ralritia.tcyh.main.activity.mine

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.addapp.pickers.util.StringUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.UpdateAppInfo
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.UpdateAppHelper
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView

@Route(path = "/mine/about")
class AboutActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {
    override fun initView() {
        setTitleText("关于我们")
        UpdateAppHelper.getUpdateAppInfo(this, object : UpdateAppHelper.CallBackAppInfo {
            override fun update(updateAppInfo: UpdateAppInfo?) {
                val appVersion = StringUtils.getVersion(applicationContext)
                // Forced branch: the force flag must be true and compareVersion of installed
                // against stored version must be below zero.
                if (UpdateAppHelper.updateAppInfo?.isForceUpdate == true && UpdateAppHelper.compareVersion(appVersion, UpdateAppHelper.updateAppInfo?.appVersion!!) < 0) {//强制升级
                    findViewById<ImageView>(R.id.update_tag).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.update_version).visibility = View.GONE
                } else if (UpdateAppHelper.updateAppInfo?.appVersion != null && UpdateAppHelper.compareVersion(appVersion, UpdateAppHelper.updateAppInfo?.appVersion!!) < 0) {//非强制升级
                    findViewById<ImageView>(R.id.update_tag).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.update_version).visibility = View.GONE
                } else {//最新版本
                    findViewById<ImageView>(R.id.update_tag).visibility = View.GONE
                    findViewById<TextView>(R.id.update_version).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.update_version).text = "v$appVersion"
                }
            }

        })
        // singleClick wraps the listener; the dialog is shown through this activity's
        // supportFragmentManager.
        findViewById<TextView>(R.id.check_update).singleClick {
            //检查更新
            UpdateAppHelper.initDialog(this@AboutActivity, supportFragmentManager, true)
        }
        findViewById<TextView>(R.id.customer_service).singleClick {
            CommonDialog.newInstance(
                "联系客服", "4000-123-456", true, "呼叫"
            ) {
                // The dial intent starts only inside the permission callback, so it runs after the
                // dialog's confirm button and the CALL_PHONE request.
                requestPermission(arrayOf(Manifest.permission.CALL_PHONE)) {
                    Intent(Intent.ACTION_DIAL).apply {
                        data = Uri.parse("tel:4000-123-456")
                        startActivity(this)
                    }
                }
            }.show(supportFragmentManager, "")
        }

    }

    /**
     * The presenter gets this activity both as its constructor argument and as mRootView.
     */
    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int = R.layout.activity_about
}
