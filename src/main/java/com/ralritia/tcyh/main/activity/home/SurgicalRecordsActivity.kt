/*
 * Lists surgical records for one patient, whose id arrives as an intent extra set by start.
 * initView reads that id, sets up the spaced list and wires refresh and load-more to the
 * presenter, passing an empty string when the extra is missing, then starts the first load. The
 * presenter reports back through setVisibility or dataListRefresh. dataListRefresh copies the
 * presenter's surgicalRecordListList into the adapter as the whole displayed list. Both callbacks
 * stop the refresh and load-more animations after one second.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Context
import android.content.Intent
import android.view.View
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.SurgicalReportsAdapter
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import kotlinx.android.synthetic.main.activity_common_recycle_layout.*

class SurgicalRecordsActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(),
    IAuditCenterView {
    var adapter : SurgicalReportsAdapter? = null
    var userId : String? = null
    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int =  R.layout.activity_common_recycle_layout

    override fun initView() {
        userId = intent.getStringExtra(KEY_PATIENT_USER_ID)
        setTitleText("手术记录")
        adapter = SurgicalReportsAdapter()
        adapter!!.isMore = true
        RecyclerViewUtil.initNoDecoration(this, rv_records, adapter!!)
        // Item spacing is the dp_10 dimension converted to pixels.
        rv_records.addItemDecoration(SpacesItemDecoration(resources.getDp2Px(R.dimen.dp_10)))
        refresh.setOnRefreshListener {
            mPresenter.refreshSurgicalRecordData(this,userId?:"")
        }

        refresh.setOnLoadMoreListener {
            mPresenter.moreSurgicalRecordData(this,userId?:"")
        }

        mPresenter.refreshSurgicalRecordData(this,userId?:"")
    }

    override fun setVisibility(type: Int) {
        // Type 0 hides the refresh layout itself, not just the list, and clears the adapter so old
        // records are gone when the list shows again.
        if(type==0) {
            refresh.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            adapter!!.data.clear()
            adapter!!.notifyDataSetChanged()
        }else{
            refresh.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
        refresh.postDelayed(Runnable {
            refresh?.finishRefresh()
            refresh?.finishLoadMore()
        },1000)

    }

    override fun dataListRefresh() {
        adapter!!.replaceData(mPresenter.surgicalRecordListList)
        adapter!!.notifyDataSetChanged()
        refresh.postDelayed(Runnable {
            refresh?.finishRefresh()
            refresh?.finishLoadMore()
        },1000)
    }

    companion object {
        private const val KEY_PATIENT_USER_ID = "patient_user_id"

        /**
         * Sets the extra under the private key that initView reads back; launching the activity
         * any other way leaves userId null.
         */
        fun start(context: Context, userId:String) {
            val intent = Intent(context, SurgicalRecordsActivity::class.java).apply {
                putExtra(KEY_PATIENT_USER_ID, userId)
            }
            context.startActivity(intent)
        }
    }

}
