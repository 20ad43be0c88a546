/*
 * Lists the user agreements, reachable by the route "/mine/agreement". It extends the plain
 * BaseActivity, so it builds no presenter. Each row opens CommonWebActivity with a local page.
 */
package com.ralritia.tcyh.main.activity.mine

import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.CommonWebActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.AgreementHtmlHelper

/**
 * 协议中心
 */
@Route(path = "/mine/agreement")
class AgreementCenterActivity : BaseActivity() {

    override fun initView() {
        setTitleText("协议中心")
        // The service row and the privacy row differ only in which AgreementHtmlHelper local page
        // they pass to startWebActivity.
        findViewById<TextView>(R.id.agreement_service).singleClick {
            CommonWebActivity.startWebActivity(
                this@AgreementCenterActivity, AgreementHtmlHelper.serviceAgreementLocal
            )
        }
        findViewById<TextView>(R.id.agreement_privacy).singleClick {
            CommonWebActivity.startWebActivity(
                this@AgreementCenterActivity, AgreementHtmlHelper.privacyAgreementLocal
            )
        }
    }
    override fun setContentLayoutId(): Int {
        return R.layout.activity_agreemnent_center
    }

}
