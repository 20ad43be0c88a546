/*
 * Shows a patient's health records for one order: a two-column vital-signs grid plus lists of
 * examination reports, offline medical records and surgical records. initView reads the order from
 * the arguments written by newInstance, wires the adapters and the "more" links, and, when the
 * order carries an appUserId, asks the presenter for the vital signs and for the other records as
 * two separate requests. The presenter answers through getPatientPhysicalInfo and
 * getNewHealthRecord; each stores its response in a field and calls updatePageUI, which weighs
 * both stored responses to choose between the page-wide empty layout and the section containers.
 * Each callback then sets the data and visibility of its own sections.
 */
package com.ralritia.tcyh.main.fragment.patient

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.photopicker.view.GridSpacingItemDecoration
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.provider.data.response.NewHealthRecordRes
import com.ralritia.provider.data.response.OfflineCase
import com.ralritia.provider.data.response.OperationVO
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PatientPhysicalInfoRes
import com.ralritia.provider.data.response.PhysicalExaminationVO
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.home.ExaminationRecordsActivity
import com.ralritia.tcyh.main.activity.home.OfflineMedicalRecordDetailActivity
import com.ralritia.tcyh.main.activity.home.OfflineMedicalRecordsActivity
import com.ralritia.tcyh.main.activity.home.SurgicalRecordsActivity
import com.ralritia.tcyh.main.adapter.home.ExaminationReportsAdapter
import com.ralritia.tcyh.main.adapter.home.OfflineMedicalReportsAdapter
import com.ralritia.tcyh.main.adapter.home.PhysicalInfoAdapter
import com.ralritia.tcyh.main.adapter.home.SurgicalReportsAdapter
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView

/**
 * 审核中心--》患者详情
 * HealthRecordsFragment
 */
class HealthRecordsFragment : BaseMvpFragment<AuditCenterFragmentPresenter>(), IAuditCenterView {

    /**
     * Order read from the arguments in initView; its appUserId keys every request and every screen
     * opened from here, and a missing order or id leaves the page in its empty state.
     */
    var orderRes: OrderRes? = null

    var physicalAdapter: PhysicalInfoAdapter? = null

    /**
     * Last vital-signs response, null until getPatientPhysicalInfo runs; updatePageUI treats null
     * as not yet answered and keeps the vital-signs container visible in that case.
     */
    var mPatientPhysical: PatientPhysicalInfoRes? = null

    var rvExaminationReportAdapter: ExaminationReportsAdapter? = null

    var rvOfflineMedicalReportsAdapter: OfflineMedicalReportsAdapter? = null

    var rvSurgicalReportsAdapter: SurgicalReportsAdapter? = null

    /**
     * Last response holding the examination, offline-record and surgery lists, null until
     * getNewHealthRecord runs; updatePageUI reads its three lists, with null counting as empty.
     */
    var mNewHealthRecord: NewHealthRecordRes? = null

    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        // Binds the presenter to this fragment so its results come back through the
        // IAuditCenterView callbacks below.
        mPresenter.mRootView = this
    }

    override fun initView() {
        // Null when newInstance was called without an order.
        orderRes = arguments?.getParcelable(KEY_PATIENT_ORDER)
        val tvExaminationReportAdapter: TextView = requireView().findViewById(R.id.tvMoreExaminationReport)
        tvExaminationReportAdapter.singleClick {
            // Kotlin's toString on a null receiver yields the text "null", so with no order or no
            // appUserId that text is what the opened screen receives; the same holds for the two
            // links below.
            ExaminationRecordsActivity.start(activity!!, orderRes?.appUserId.toString())
        }
        val tvOfflineMedicalAdapter: TextView = requireView().findViewById(R.id.tvOfflineMedicalMore)
        tvOfflineMedicalAdapter.singleClick {
            OfflineMedicalRecordsActivity.start(activity!!, orderRes?.appUserId.toString())
        }
        val tvSurgicalRecord: TextView = requireView().findViewById(R.id.tvSurgicalRecordMore)
        tvSurgicalRecord.singleClick {
            SurgicalRecordsActivity.start(activity!!, orderRes?.appUserId.toString())
        }

        physicalAdapter = PhysicalInfoAdapter()
        // Two-column grid; the span count 2 here must match the 2 passed to
        // GridSpacingItemDecoration below so the spacing lines up with the columns.
        RecyclerViewUtil.initGrid(
            activity!!,
            requireView().findViewById(R.id.rvPhysicalInfo),
            physicalAdapter!!,
            2
        )
        requireView().findViewById<RecyclerView>(R.id.rvPhysicalInfo).addItemDecoration(
            GridSpacingItemDecoration(
                2,
                resources.getDp2Px(R.dimen.dp_10),
                false
            )
        )

        // The three record lists share one setup: RecyclerViewUtil.initNoDecoration with this
        // activity, then a SpacesItemDecoration of dp_10 added on the same RecyclerView.
        rvExaminationReportAdapter = ExaminationReportsAdapter(activity!!)
        RecyclerViewUtil.initNoDecoration(
            activity!!,
            requireView().findViewById(R.id.rvExaminationReport),
            rvExaminationReportAdapter!!
        )
        requireView().findViewById<RecyclerView>(R.id.rvExaminationReport).addItemDecoration(
            SpacesItemDecoration(
                resources.getDp2Px(R.dimen.dp_10)
            )
        )

        rvOfflineMedicalReportsAdapter = OfflineMedicalReportsAdapter(activity!!)
        RecyclerViewUtil.initNoDecoration(
            activity!!,
            requireView().findViewById(R.id.rvOfflineMedical),
            rvOfflineMedicalReportsAdapter!!
        )
        requireView().findViewById<RecyclerView>(R.id.rvOfflineMedical).addItemDecoration(
            SpacesItemDecoration(
                resources.getDp2Px(R.dimen.dp_10)
            )
        )

        /**
         * 就诊病历点击事件
         */
        rvOfflineMedicalReportsAdapter!!.setOnItemClickListener { _, _, position ->
            val id = rvOfflineMedicalReportsAdapter!!.data[position].id.toString()
            // The position indexes the adapter's current data, which getNewHealthRecord replaces,
            // so the id comes from the row shown at the time of the tap.
            OfflineMedicalRecordDetailActivity.start(activity!!, id)
        }

        // Unlike the other two record lists, surgical rows get no item click listener here.
        rvSurgicalReportsAdapter = SurgicalReportsAdapter()
        RecyclerViewUtil.initNoDecoration(
            activity!!,
            requireView().findViewById(R.id.rvSurgicalRecord),
            rvSurgicalReportsAdapter!!
        )
        requireView().findViewById<RecyclerView>(R.id.rvSurgicalRecord).addItemDecoration(
            SpacesItemDecoration(
                resources.getDp2Px(R.dimen.dp_10)
            )
        )

        // Sections are shown up front while the requests are pending; updatePageUI and the
        // callbacks correct them as answers arrive. Without an appUserId no request is made and
        // only the empty layout shows.
        if (orderRes?.appUserId != null) {
            requireView().findViewById<RelativeLayout>(R.id.EmptyLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.tiGeLayout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.tiJianLayout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.offlineLayout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.surgicalLayout).visibility = View.VISIBLE
            // Two separate requests; nothing here orders their callbacks, so updatePageUI reads
            // both stored fields rather than only the response just received.
            mPresenter.getPatientPhysicalInfo(activity!!, orderRes?.appUserId.toString())
            mPresenter.getNewHealthRecord(activity!!, orderRes?.appUserId.toString())
        } else {
            requireView().findViewById<RelativeLayout>(R.id.EmptyLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.tiGeLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.tiJianLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.offlineLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.surgicalLayout).visibility = View.GONE
        }
    }

    /**
     * 体征信息
     */
    override fun getPatientPhysicalInfo(info: PatientPhysicalInfoRes) {
        // updatePageUI shows tiGeLayout whenever any of the four lists has items, unless the
        // vital-signs list is known to be empty; the branch below then fills or hides it.
        this.mPatientPhysical = info
        updatePageUI()
        if (info.healthInfoList.isNullOrEmpty().not()) {
            requireView().findViewById<LinearLayout>(R.id.tiGeLayout).visibility = View.VISIBLE
            // The non-null assertion holds because the branch has just checked the list is not
            // empty.
            physicalAdapter!!.replaceData(info.healthInfoList!!)
            physicalAdapter!!.notifyDataSetChanged()
        } else {
            requireView().findViewById<LinearLayout>(R.id.tiGeLayout).visibility = View.GONE
        }
    }

    /**
     * 体检报告 就诊病历 手术记录
     */
    override fun getNewHealthRecord(info: NewHealthRecordRes) {
        // Stored before updatePageUI so the page-wide check already counts this response.
        this.mNewHealthRecord = info
        // updatePageUI runs first, then each section switches between its list and its own empty
        // placeholder. The section containers, bar an empty vital-signs one, stay visible as long
        // as any list on the page has items.
        updatePageUI()

        // Each of the three blocks below follows the same rule: a non-empty list fills its
        // adapter, shows its RecyclerView and its more link and hides its placeholder; a null or
        // empty list does the reverse.
        if (info.physicalExaminationVOList.isNullOrEmpty().not()) {
            requireView().findViewById<TextView>(R.id.tvMoreExaminationReport).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.examinationEmptyLayout).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvExaminationReport).visibility = View.VISIBLE
            rvExaminationReportAdapter!!.replaceData(info.physicalExaminationVOList!!)
            rvExaminationReportAdapter!!.notifyDataSetChanged()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.examinationEmptyLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvExaminationReport).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvMoreExaminationReport).visibility = View.GONE
        }

        if (info.offlineCaseList.isNullOrEmpty().not()) {
            requireView().findViewById<TextView>(R.id.tvOfflineMedicalMore).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.offlineCaseEmptyLayout).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvOfflineMedical).visibility = View.VISIBLE
            rvOfflineMedicalReportsAdapter!!.replaceData(info.offlineCaseList!!)
            rvOfflineMedicalReportsAdapter!!.notifyDataSetChanged()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.offlineCaseEmptyLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvOfflineMedical).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvOfflineMedicalMore).visibility = View.GONE
        }

        if (info.operationVOList.isNullOrEmpty().not()) {
            requireView().findViewById<TextView>(R.id.tvSurgicalRecordMore).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.surgicalEmptyLayout).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvSurgicalRecord).visibility = View.VISIBLE
            rvSurgicalReportsAdapter!!.replaceData(info.operationVOList!!)
            rvSurgicalReportsAdapter!!.notifyDataSetChanged()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.surgicalEmptyLayout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvSurgicalRecord).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSurgicalRecordMore).visibility = View.GONE
        }
    }

    /**
     * Decides the page-wide empty state from whatever has been stored so far. Example: records
     * arrive first with two offline cases and no vital signs yet; the offline list makes the
     * condition true and mPatientPhysical is null, so tiGeLayout stays visible. If the vital signs
     * then arrive with an empty list, the condition is still true but tiGeLayout turns GONE. If
     * the vital signs arrive first with an empty list, every list reads as empty, so the empty
     * layout shows until the records arrive.
     */
    private fun updatePageUI() {
        // With no records response yet, the safe calls make all three lists null, which
        // isNullOrEmpty counts as empty.
        val offlineList: List<OfflineCase?>? = mNewHealthRecord?.offlineCaseList
        val operationList: List<OperationVO?>? = mNewHealthRecord?.operationVOList
        val physicalExaminationList: List<PhysicalExaminationVO?>? = mNewHealthRecord?.physicalExaminationVOList

        if (mPatientPhysical?.healthInfoList.isNullOrEmpty().not() ||
            physicalExaminationList.isNullOrEmpty().not()
                    ||
            offlineList.isNullOrEmpty().not()
                    ||
            operationList.isNullOrEmpty().not()
        ) {
            requireView().findViewById<RelativeLayout>(R.id.EmptyLayout).visibility = View.GONE
            // Null means the vital signs have not been answered yet, so the container is kept
            // until a response shows its list is empty.
            requireView().findViewById<LinearLayout>(R.id.tiGeLayout).visibility =
                if (mPatientPhysical == null || mPatientPhysical?.healthInfoList.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            requireView().findViewById<RelativeLayout>(R.id.tiJianLayout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.offlineLayout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.surgicalLayout).visibility = View.VISIBLE
        } else {
            // Reached when none of the four lists stored so far has an item.
            requireView().findViewById<RelativeLayout>(R.id.EmptyLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.tiGeLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.tiJianLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.offlineLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.surgicalLayout).visibility = View.GONE
        }
    }


    override fun setContentLayout(): Int {
        return R.layout.fragment_health_records_layout
    }

    companion object {
        /**
         * Shared by newInstance to write the order and by initView to read it back.
         */
        private const val KEY_PATIENT_ORDER: String = "patient_order"

        /**
         * Builds the fragment with its order in the arguments; called without one, the fragment
         * shows the empty layout and makes no request.
         */
        fun newInstance(
            orderRes: OrderRes? = null
        ) = HealthRecordsFragment().apply {
            val bundle = Bundle()
            // A null order is stored as a null entry, which getParcelable in initView reads back
            // as null.
            bundle.putParcelable(KEY_PATIENT_ORDER, orderRes)
            arguments = bundle
        }
    }
}
