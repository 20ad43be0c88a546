/*
 * Lists the user's bound bank cards and lets them add, delete or, when opened with the extra
 * "comeType" equal to 1, pick one to hand back to the caller. MineActivityPresenter owns both the
 * card list and the network calls. The screen asks it for the list on every resume, and it answers
 * through refreshView or deleteBankSuccess. The adapter is built on the presenter's
 * bindBankInfoList, so refreshView only has to notify it. Deletion goes through a confirmation
 * dialog before the presenter is called.
 */
package com.ralritia.tcyh.main.activity.mine

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.addapp.pickers.util.ConvertUtils
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.BankCardAdapter
import com.ralritia.tcyh.main.presenter.MineActivityPresenter
import com.ralritia.tcyh.main.view.IMineView
import kotlinx.android.synthetic.main.activity_bank_card_manager.*

class BankCardManagerActivity : BaseMvpActivity<MineActivityPresenter>(), IMineView {
    // Lazy, so the presenter's list is read only when initView first touches the adapter, which
    // means mPresenter must be assigned by then.
    private val bankCardlAdapter by lazy {
        BankCardAdapter(mPresenter.bindBankInfoList)
    }

    override fun initPresenter() {
        mPresenter = MineActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        ocr_explain.singleClick(OcrExplainClick(this))
        bank_card_recycler_view.run {
            layoutManager = LinearLayoutManager(this@BankCardManagerActivity)
            adapter = bankCardlAdapter
            addItemDecoration(SpacesItemDecoration(ConvertUtils.toPx(15f)))
        }
        // One handler serves both child views. The card row only returns a result in selection
        // mode, where a missing extra defaults to 0. The delete button works in every mode.
        bankCardlAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (intent.getIntExtra("comeType", 0) == 1) {//选择银行卡
                if (view.id == R.id.bank_card_layout) {
                    // This local shadows the activity's intent property, so from here on the name
                    // refers to the new result Intent.
                    var intent = Intent()
                    var bankInfo = bankCardlAdapter.getItem(position) as Parcelable?
                    intent.putExtra("bankInfo", bankInfo)
                    setResult(RESULT_OK, intent)
                    finish()
                }

            }
            if (view.id == R.id.delete_bank_card) {
                val dialog = CommonDialog.newInstance(
                    "删除确认",
                    "确认是否删除该银行卡，删除后将不再展示",
                    true
                ) {
                    // The dialog's confirm action uses the position captured when the dialog was
                    // built to find the bankCardBindingId. It passes that position on so
                    // deleteBankSuccess can remove the same row.
                    mPresenter.deleteBankCard(bankCardlAdapter.data[position].bankCardBindingId, position)
                }
                dialog.show(this.supportFragmentManager, "")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is requested again each time the screen becomes visible, including on return
        // from BankCardAddActivity.
        mPresenter.bankCardList()
    }

    // A type of 1 shows the list and the title-bar add action. Any other value shows the
    // empty-state view with its own add button.
    override fun refreshView(type: Int) {
        bankCardlAdapter.notifyDataSetChanged()
        if (type == 1) {
            bank_card_recycler_view.visibility = View.VISIBLE
            no_bank_card.visibility = View.GONE
            setRightTitleClick(
                R.string.title_right_bank_card,
                View.OnClickListener {
                    // The size check reads the adapter's current data. With exactly 10 cards a
                    // toast is shown instead of opening the add screen.
                    if (bankCardlAdapter.data.size==10){
                        ToastUtils.show("银行卡最多可添加10张")
                    }else{
                        startActivity(Intent(this, BankCardAddActivity::class.java))
                    }
                })
            right_title.isChecked = true
        } else {
            bank_card_recycler_view.visibility = View.GONE
            no_bank_card.visibility = View.VISIBLE
            add_bank_card.singleClick {
                startActivity(Intent(this, BankCardAddActivity::class.java))
            }
        }

    }

    override fun deleteBankSuccess(position: Int) {
        ToastUtils.show("银行卡删除成功")
        // The row is removed locally without requesting the list again.
        bankCardlAdapter.remove(position)
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_bank_card_manager
    }

    // A function object of type () -> Unit, so it can be passed straight to singleClick. It holds
    // the activity only to start the OCR explanation screen.
    class OcrExplainClick(private val activity: BankCardManagerActivity) : () -> Unit {
        override fun invoke() {
            activity.startActivity(Intent(activity, OCRExplainActivity::class.java))
        }

    }
}
