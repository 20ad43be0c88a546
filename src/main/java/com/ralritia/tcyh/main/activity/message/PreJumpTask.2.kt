package com.ralritia.tcyh.main.activity.message

import android.graphics.Color
import android.text.TextUtils
import com.ralritia.basemodule.provider.URLConstant
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.tcyh.BaseWebActivity

class PreJumpTask(private val activity: ChatMessageActivity, private val type: Int) : Runnable {
    override fun run() {
        // Without sign data, only a dialog leading to the signing page is shown and nothing is
        // queried.
        if (TextUtils.isEmpty(activity.signData)) {
            CommonDialog.newInstance("", "请先完善电子签章", true, "确定", "取消",
                Color.parseColor("#333333")) {
                BaseWebActivity.startWebActivity(activity, URLConstant.H5_SIGN)
            }.show(activity.supportFragmentManager, "show")
        } else {
            activity.showLoading()
            // No query runs without an order number. Type 1 fetches the patient case, type 2 calls
            // queryOrderPre, and other values do nothing.
            activity.currOrderRes?.orderNum?.let {
                if (type == 1) {
                    activity.mPresenter.getPatientCase(it)
                } else if (type == 2) {
                    activity.viewModel.queryOrderPre(it)
                }
            }
        }
    }
}
