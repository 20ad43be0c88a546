/*
 * Shows the banks from BankInfoHelper.bankInfoList so the user can choose the account's opening
 * bank. Tapping a row finishes the screen with RESULT_OK and returns that item as a Parcelable
 * under the extra "bankInfo". This is the same key BankCardManagerActivity uses in selection mode.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.BankInfoHelper
import com.ralritia.tcyh.main.adapter.mine.BankCardSelectAdapter
import kotlinx.android.synthetic.main.activity_bank_card_select_for_add.*

/**
 * description 选择所属开户行
 */
class BankCardSelectForAddActivity : BaseActivity() {
    private val bankAdapter by lazy {
        BankCardSelectAdapter(BankInfoHelper.bankInfoList)
    }

    override fun initView() {
        setTitleText("选择开户行")
        BankInfoHelper.bankInfoList
        bank_recycler_view.adapter = bankAdapter
        bank_recycler_view.layoutManager = LinearLayoutManager(this)
        // 列表项点击事件
        bankAdapter.setOnItemClickListener { adapter, view, position ->
            var intent = Intent()
            // The item is cast to a nullable Parcelable, so a null entry is put into the result as
            // null rather than failing the cast.
            var bankInfo = bankAdapter.getItem(position) as Parcelable?
            intent.putExtra("bankInfo", bankInfo)
            setResult(RESULT_OK, intent)
            finish()

        }
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_bank_card_select_for_add
    }

}
