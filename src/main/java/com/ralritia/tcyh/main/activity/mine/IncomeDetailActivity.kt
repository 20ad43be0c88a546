/*
 * Shows one income record as a list of labelled rows. The record is read lazily from the intent's
 * "incomeBreakdownRes" extra when initView first touches it. Five label/value pairs are built from
 * it and shown through IncomeDetailAdapter in a vertical RecyclerView.
 */
package com.ralritia.tcyh.main.activity.mine

import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.response.IncomeDetailRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.IncomeDetailAdapter

import kotlinx.android.synthetic.main.activity_income_detail.*

/**
 * @ Description:   收益详情
 *
 */
class IncomeDetailActivity : BaseActivity() {

    private val incomeDetailRes by lazy { intent?.getSerializableExtra("incomeBreakdownRes") as IncomeDetailRes }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_income_detail
    }

    override fun initView() {
        if (incomeDetailRes == null) {
            finish()
            return
        }

        setTitleText("收益详情")
        // Type "4" maps to the expert consultation label; any other value, null included, gets the
        // home-care label.
        val orderType =
            if (TextUtils.equals(incomeDetailRes.type, "4")) "专家问诊" else "上门医护"
        // Each pair is a label and then its value, listed in display order; the amount is
        // formatted through MoneyUtils first.
        val incomeDetailList =
            mutableListOf(
                Pair("订单编号",incomeDetailRes.orderNum),
                Pair("完成时间",incomeDetailRes.payTime),
                Pair("订单类型",orderType),
                Pair("圈子名称",incomeDetailRes.serviceName),
                Pair("支付金额",MoneyUtils.formatMoney(incomeDetailRes.payAmount))

            )

        val incomeDetailAdapter = IncomeDetailAdapter(incomeDetailList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = incomeDetailAdapter
    }
}
