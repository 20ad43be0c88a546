/*
 * Shows a list of consultation records for the patient carried in the fragment arguments, or an
 * empty layout when that order has neither a patient id nor an id. initView reads the order, wires
 * the adapter and the load-more listener, then asks AuditCenterFragmentPresenter for the first
 * page. The presenter answers through setVisibility to pick the empty or list state, and through
 * dataListRefresh to hand over patientInquiryRecordList. Both callbacks use adapter with !!, so
 * they rely on initView having run first.
 */
package com.ralritia.tcyh.main.fragment.patient

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.home.ConsultationRecordDetailActivity
import com.ralritia.tcyh.main.adapter.home.ConsultationRecordsAdapter
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView

class ConsultationRecordsFragment : BaseMvpFragment<AuditCenterFragmentPresenter>(), IAuditCenterView {

    companion object {

        //fragment data Key
        private const val KEY_PATIENT_ORDER = "patient_order"

        /**
         * 创建fragment 入口
         */
        fun newInstance(orderRes: OrderRes? = null) =
                ConsultationRecordsFragment().apply {
                    // The order goes into arguments so the fragment system can restore it when it
                    // recreates the fragment; a null orderRes is stored as null and later leads to
                    // the empty layout.
                    val bundle = Bundle()
                    bundle.putParcelable(KEY_PATIENT_ORDER, orderRes)
                    arguments = bundle
                }
    }

    var orderRes: OrderRes? = null
    var adapter: ConsultationRecordsAdapter? = null

    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.mRootView = this
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_consultation_records_layout
    }

    override fun initView() {
        val obj = arguments?.getParcelable<OrderRes>(KEY_PATIENT_ORDER)
        this.orderRes = if (obj is OrderRes) {
            obj
        } else {
            null
        }
        adapter = ConsultationRecordsAdapter()
        // adapter is set just above; every later adapter!! relies on this assignment.
        RecyclerViewUtil.initNoDecoration(requireActivity(), requireView().findViewById(R.id.rvConsultation), adapter!!)
        requireView().findViewById<RecyclerView>(R.id.rvConsultation).addItemDecoration(SpacesItemDecoration(CommonExt.getDp2Px(resources, R.dimen.dp_15)))
        val smrftLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        // Pull-to-refresh is turned off, so the only list gesture left is load-more.
        smrftLayout?.setEnableRefresh(false)
        // A tap opens the detail screen for the tapped row's orderNum.
        adapter!!.setOnItemClickListener { _, _, i ->
            ConsultationRecordDetailActivity.start(
                    requireActivity(),
                    adapter!!.data[i].orderNum
            )
        }
        // patientId is preferred over id: with patientId 7 and id 3 the presenter gets "7"; with
        // only id 3 it gets "3".
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            mPresenter.morePatientInquiryRecordData(
                    requireActivity(),
                    (if (orderRes?.patientId != null) orderRes?.patientId else orderRes?.id).toString()
            )
        }
        // With neither id there is nothing to query, so the empty layout is shown and no request
        // is made.
        if (orderRes?.id == null && orderRes?.patientId == null) {
            requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.GONE
            adapter!!.data.clear()
            adapter!!.notifyDataSetChanged()
            return
        } else {
            requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.VISIBLE
        }
        // Fetches the first page with the same patientId-or-id choice as load-more.
        mPresenter.refreshPatientInquiryRecordData(
                requireActivity(),
                (if (orderRes?.patientId != null) orderRes?.patientId else orderRes?.id).toString()
        )

    }

    /**
     * A type of 0 shows the empty layout and clears the list; any other value shows the list.
     */
    override fun setVisibility(type: Int) {
        if (type == 0) {
            requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.GONE
            adapter!!.data.clear()
            adapter!!.notifyDataSetChanged()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.VISIBLE
        }
        // the view may already be gone when the delayed callback runs
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).postDelayed({
            // Ends both the refresh and the load-more spinners after 1000 ms, whichever one was
            // running.
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
        }, 1000)
    }

    override fun dataListRefresh() {
        // The adapter's whole contents are replaced with the presenter's current list, not
        // appended to.
        adapter!!.replaceData(mPresenter.patientInquiryRecordList)
        adapter!!.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).postDelayed({
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
        }, 1000)
    }
}
