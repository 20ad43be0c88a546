/*
 * Checks for an electronic signature before running an order step. signData is read when run is
 * called, and if it is empty, a dialog offers the signing web page instead of the step. Each step
 * first needs the current order number and does nothing without it.
 */
package com.ralritia.tcyh.main.activity.message

import android.graphics.Color
import android.text.TextUtils
import com.ralritia.basemodule.provider.URLConstant
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.BaseWebActivity

/**
 * Runs the diagnosis step for type 1 or the prescription step for type 2; any other type does
 * nothing. One constructor serves the group chat, the other the one-to-one chat.
 */
internal class PreJumpTask private constructor(
    private val activity: BaseActivity,
    private val signData: () -> String,
    private val step: () -> Unit
) : Runnable {

    /**
     * The lambdas capture the activity, so the signature and order are read at run time, not when
     * the task is built.
     */
    constructor(activity: ChatGroupMessageActivity, type: Int) :
            this(activity, { activity.signData }, { groupStep(activity, type) })

    constructor(activity: ChatMessageActivity, type: Int) :
            this(activity, { activity.signData }, { singleStep(activity, type) })

    override fun run() {
        if (TextUtils.isEmpty(signData())) {
            CommonDialog.newInstance(
                "",
                "请先完善电子签章",
                true,
                "确定",
                "取消",
                Color.parseColor("#333333")
            ) {
                BaseWebActivity.startWebActivity(activity, URLConstant.H5_SIGN)
            }.show(activity.supportFragmentManager, "show")
        } else {
            step()
        }
    }

    private companion object {
        fun groupStep(activity: ChatGroupMessageActivity, type: Int) {
            val orderId = activity.currOrderRes?.orderNum
            // A missing order number ends the step with no message.
            if (null == orderId) {
                return
            }
            if (type == 1) {
                // Diagnosis is opened directly, with no loading shown and no medical record check.
                activity.goDiagnosis()
            } else if (type == 2) {
                // The medical record must be saved before the prescription is queried
                when (activity.caseInfo?.saveType) {
                    // Only saveType 1 passes; a null caseInfo, a null saveType or any other value
                    // shows the toast.
                    1 -> {
                        activity.showLoading()
                        activity.viewModel.queryOrderPre(orderId)
                    }
                    else -> ToastUtils.show("请先完善电子病历")
                }
            }
        }

        fun singleStep(activity: ChatMessageActivity, type: Int) {
            // Unlike the group step, type 1 here fetches the patient case, and neither type checks
            // the medical record.
            activity.currOrderRes?.orderNum?.let {
                if (type == 1) {
                    activity.showLoading()
                    activity.mPresenter.getPatientCase(it)
                } else if (type == 2) {
                    activity.showLoading()
                    activity.viewModel.queryOrderPre(it)
                }
            }
        }
    }
}
