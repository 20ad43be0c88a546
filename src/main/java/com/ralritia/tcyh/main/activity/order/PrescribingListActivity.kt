/*
 * Shows the prescriptions of one order and lets the user open or continue each one. start packs
 * the group id, user id and order into the Intent. initView reads them back, sets up the list and
 * asks the presenter for the order's prescriptions by order number. The presenter hands the list
 * back through queryOrderPre, which fills the adapter. Tapping an item's complete button goes to
 * handlePre, and both back paths finish this screen and reopen a chat.
 */
package com.ralritia.tcyh.main.activity.order

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.adapter.home.PrescribingListAdapter
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import java.util.ArrayList

class PrescribingListActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(),IAuditCenterView {

    companion object {

        private const val KEY_GROUP_ID = "groupId"

        private const val KEY_PATIENT_ID = "user_id"

        private const val EXTRA_ORDER = "ORDER"

        /**
         * Every argument is optional, and a null is still written as an extra, so initView reads
         * it back as null.
         */
        fun start(
            context: Context,
            groupId: String? = null,
            imUserId: String? = null,
            orderRes: OrderRes? = null
        ) {
            val intent = Intent(context, PrescribingListActivity::class.java)
            intent.putExtra(KEY_GROUP_ID, groupId)
            intent.putExtra(KEY_PATIENT_ID, imUserId)
            intent.putExtra(EXTRA_ORDER, orderRes)
            context.startActivity(intent)
        }
    }

    var imUserId: String? = null
    var groupId: String? = null
    private var orderRes: OrderRes? = null
    var mInfo: ArrayList<PrescriptionRes> = arrayListOf()

    var adapter: PrescribingListAdapter? = null

    override fun setContentLayoutId(): Int = R.layout.activity_prescribing_list_layout

    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.mRootView = this
    }

    override fun initView() {
        imUserId = intent.getStringExtra(KEY_PATIENT_ID)
        // If the order extra is missing, orderRes stays null and the query below is sent with an
        // empty order number.
        orderRes = intent?.extras?.getParcelable(EXTRA_ORDER)
        groupId = intent.getStringExtra(KEY_GROUP_ID)
        setTitleText("开处方")
        findViewById<ImageView>(R.id.iv_back).singleClick {
            finish()
            // isEmpty is true for both null and "", so either case opens the one-to-one chat
            // instead of the group chat.
            if (TextUtils.isEmpty(groupId)) {
                ChatMessageActivity.start(this, imUserId ?: "")
            } else {
                ChatGroupMessageActivity.start(this, groupId, imUserId ?: "")
            }
        }
        mPresenter.queryOrderPre(this, orderRes?.orderNum ?: "")

        adapter = PrescribingListAdapter()

        val rvRecords = findViewById<RecyclerView>(R.id.rv_records)
        RecyclerViewUtil.initNoDecoration(this, rvRecords, adapter!!)
        rvRecords.addItemDecoration(
            SpacesItemDecoration(resources.getDp2Px(R.dimen.dp_10))
        )

        // Only taps on the tvCompletePrescription child view are handled.
        adapter!!.setOnItemChildClickListener { _, view, position ->

            when (view.id) {
                R.id.tvCompletePrescription -> {
                    // The position indexes the adapter's current data, which queryOrderPre last
                    // replaced.
                    handlePre(adapter!!.data[position])
                }
            }
        }
    }

    /**
     * Does the same as the back icon: it finishes, then starts the chat screen chosen by whether
     * groupId is empty.
     */
    override fun onBackPressed() {
        finish()
        if (TextUtils.isEmpty(groupId)) {
            ChatMessageActivity.start(this, imUserId ?: "")
        } else {
            ChatGroupMessageActivity.start(this, groupId, imUserId ?: "")
        }
    }

    private fun handlePre(info: PrescriptionRes) {
        // Only status 4 and status 3 are handled; a tap on any other status does nothing.
        when (info.checkStatus) {
            4 -> ARouter.getInstance()
                .build("/order/pdf")
                .withString("path", info.receiptUrl)
                .withString("name","示例医院处方笺.pdf")
                .navigation()

            3 -> {
                val types = ArrayList<PrescriptionRes>()
                // Counts the list's items with status 1, 2 or 4. The tapped item has status 3, so
                // it is never counted here.
                for (i in adapter!!.data) {
                    i.run {
                        if (checkStatus == 1 || checkStatus == 2 || checkStatus == 4) {
                            types.add(this)
                        }
                    }
                }
                // With five or more counted, a toast is shown and nothing opens. For example,
                // counts 5 and 6 both stop here.
                if (types.size >= 5) {
                    ToastUtils.show("数量已达上限，最多只能开具5个处方")
                    return
                }

                // 更新单个药品信息
                info.medicines?.let {
                    // Copies the prescription's type onto each of its medicines; a null medicines
                    // list is skipped.
                    it.forEach { child ->
                        child.type = info.type
                    }
                }
                // Remaining slots out of five: with 3 counted, preCount becomes 2.
                info.preCount = 5 - types.size
                // Reuses the same extra keys as start ("ORDER", "user_id") for the prescribe
                // screen.
                ARouter.getInstance().build("/order/prescribe")
                    .withParcelable(EXTRA_ORDER, orderRes)
                    .withString(KEY_PATIENT_ID, imUserId)
                    .withSerializable("single_pre", info)
                    .navigation()
            }
        }
    }

    override fun queryOrderPre(info: ArrayList<PrescriptionRes>) {
        // mInfo holds the same list object the adapter is given, not a copy.
        mInfo = info
        adapter!!.replaceData(info)
        adapter!!.notifyDataSetChanged()
    }
}
