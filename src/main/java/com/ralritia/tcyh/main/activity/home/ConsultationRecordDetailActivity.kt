/*
 * Shows the record of one consultation, picked by an order number passed in the intent. initView
 * reads the number, sends two presenter requests and sets up the prescription list adapter. The
 * two overridden view callbacks then fill the screen: getInquiryDetail fills the patient, history,
 * diagnosis and image sections, and queryOrderPre fills the prescription list. The adapter created
 * in initView is shared with queryOrderPre, which dereferences it with !!, so initView has to run
 * before prescription data is delivered.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Context
import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.example.photopicker.view.GridSpacingItemDecoration
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.InquiryDetailRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.ConsultationRecordPreListOneAdapter
import com.ralritia.tcyh.main.adapter.home.PatientImageItemAdapter
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.util.DateUtils
import kotlinx.android.synthetic.main.activity_consultation_record_detail_layout.*

class ConsultationRecordDetailActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(), IAuditCenterView {
    // Read from the intent extra in initView; a missing extra leaves it null, and it is then sent
    // to the presenter as an empty string.
    var orderNum: String? = null
    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        // Links the presenter to this activity as its view, before initView issues any request.
        mPresenter.mRootView = this
    }

    // Built in initView and used by queryOrderPre and the click handler through !!, so it must
    // exist before either runs.
    var preOneAdapter:ConsultationRecordPreListOneAdapter?=null

    override fun initView() {
        setTitleText("病历详情")
        orderNum = intent.getStringExtra(KEY_PATIENT_ORDER_NUM)
        // Both requests are issued before the adapter below is created.
        mPresenter.getInquiryDetail(this,orderNum?:"")
        mPresenter.queryOrderPre(this,orderNum?:"")

        preOneAdapter = ConsultationRecordPreListOneAdapter()
        RecyclerViewUtil.initNoDecoration(this,rvDescription,preOneAdapter!!)
        rvDescription.addItemDecoration(SpacesItemDecoration(CommonExt.getDp2Px(resources,R.dimen.dp_10)))
        // Only the look-prescription button reacts; it routes to "/order/pdf" with the tapped
        // item's receiptUrl as the path and a fixed file name.
        preOneAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvLookPrescription -> {
                    ARouter.getInstance().build("/order/pdf").withString("path", preOneAdapter!!.data[position]?.receiptUrl)
                        .withString("name", "示例诊所处方笺.pdf")
                        .navigation()
                }
                else -> {

                }
            }

        }

    }
    override fun getInquiryDetail(info: InquiryDetailRes) {
        if (!info.createTime.isNullOrEmpty()) {
            tvTime.text = info.createTime
        }else{
            tvTime.text = "--"
        }
        // Joins the name and department, so "A" and "B" give "A(B)"; a null part prints as "null".
        tvDoctorName.text = info.name + "(" + info.department + ")"

        // Only 1 selects the first label; any other value gives the second.
        val sex = if (info.sex == 1) {
            "男"
        } else {
            "女"
        }
        tvPatient.text = "${info.patientName}｜$sex｜${info.age}岁｜${info.idCard}"

        val name = info.inquiryName?:""
        val phone = info.phone
        if (!phone.isNullOrEmpty()) {
            // Keeps the first three and last four characters, so "13812345678" becomes "138 ****
            // 5678"; a phone shorter than seven characters repeats digits, as "12345" gives "123
            // **** 2345".
            val contactPhone = "${phone.take(3)} **** ${phone.takeLast(4)}"
            tvConsultationPersonName.text = "$name｜$contactPhone"
        } else {
            tvConsultationPersonName.text = name
        }
        // Only guardianCard decides whether the guardian row shows; the name and relationship are
        // printed as they are, even when null.
        if (!info.guardianCard.isNullOrEmpty()) {
            guardianLayout.visibility = View.VISIBLE
            tvGuardianName.text =
                "${info.guardianName}｜${info.guardianRelationship}｜${info.guardianCard}"
        } else {
            guardianLayout.visibility = View.GONE
        }
        if (!info.createTime.isNullOrEmpty()) {
            // The scaled timestamp is formatted as yyyy-MM-dd, so tvDate shows the date alone
            // while tvTime shows createTime unchanged.
            val stamp = DateUtils.dateToTimestamp(info.createTime) * 1000
            val time = DateUtils.stampToShortTime(stamp, "yyyy-MM-dd")
            tvDate.text = time
        }else{
            tvDate.text = "--"
        }
        tvZhuSu.text = info.diseaseDescription
        tvVisits.text = if (info.seeDoctor == 1) {
            "已去医院就诊过"
        } else {
            "未去医院就诊过"
        }
        // saveType "0" hides the allergy, family, disease and advice sections whatever they
        // contain; any other value shows each one only when its text is non-empty.
        if (info.saveType == "0") {
            allergicLayout.visibility = View.GONE
            familyLayout.visibility = View.GONE
            diseaseLayout.visibility = View.GONE
            doctorAdviceLayout.visibility = View.GONE
        } else {
            if (!info.allergyHistoryDescription.isNullOrEmpty()) {
                allergicLayout.visibility = View.VISIBLE
                tvAllergicHistory.text = info.allergyHistoryDescription
            } else {
                allergicLayout.visibility = View.GONE
            }

            if (!info.familyHistoryDescription.isNullOrEmpty()) {
                familyLayout.visibility = View.VISIBLE
                tvFamilyHistory.text = info.familyHistoryDescription
            } else {
                familyLayout.visibility = View.GONE
            }

            if (!info.diseaseHistoryDescription.isNullOrEmpty()) {
                diseaseLayout.visibility = View.VISIBLE
                tvDiseaseHistory.text = info.diseaseHistoryDescription
            } else {
                diseaseLayout.visibility = View.GONE
            }

            if (!info.suggest.isNullOrEmpty()) {
                doctorAdviceLayout.visibility = View.VISIBLE
                tvDoctorAdvice.text = info.suggest
            } else {
                doctorAdviceLayout.visibility = View.GONE
            }
        }

        // The diagnosis section depends only on inquiryResult and is shown the same way for every
        // saveType.
        if (!info.inquiryResult.isNullOrEmpty()) {
            diagnosisLayout.visibility = View.VISIBLE
            tvDiagnosis.text = info.inquiryResult
        } else {
            diagnosisLayout.visibility = View.GONE
        }

        // The image views and their adapter are set up only when files is non-empty.
        if (!info.files.isNullOrEmpty()) {
            line.visibility = View.VISIBLE
            tvPicDes.visibility = View.VISIBLE
            rvPic.visibility = View.VISIBLE
            val patientImageItemAdapter = PatientImageItemAdapter()
            // Lays the images out in a three-column grid.
            RecyclerViewUtil.initGrid(this, rvPic, patientImageItemAdapter, 3)
            rvPic.addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    CommonExt.getDp2Px(resources, R.dimen.dp_15),
                    false
                )
            )
            // Files with a null url are skipped. The same list fills the adapter and is passed to
            // the preview, so a tapped position points at the same image in both.
            val images = arrayListOf<String>()
            info.files?.forEachIndexed { _, file ->
                if (file.url != null) {
                    images.add(file.url ?: "")
                }
            }
            patientImageItemAdapter.replaceData(images)
            patientImageItemAdapter.notifyDataSetChanged()
            patientImageItemAdapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.patient_item_image -> {
                        ImagesPreviewActivity.start(
                            this,
                            position,
                            false,
                            images
                        )
                    }
                    else -> {
                    }
                }
            }
        } else {
            line.visibility = View.GONE
            tvPicDes.visibility = View.GONE
            rvPic.visibility = View.GONE
        }
    }

    // Keeps only prescriptions whose checkStatus is 4 and passes them to the shared adapter.
    override fun queryOrderPre(info: ArrayList<PrescriptionRes>) {
        val list = mutableListOf<PrescriptionRes>()
        // An empty input and a list with no status-4 entries both hide the prescription section;
        // the adapter is only refilled when at least one entry remains.
        if (info.isNotEmpty()){
            info.forEach {
                if (it.checkStatus == 4) list.add(it)
            }
            if (list.isEmpty()) {
                prescriptionLayout.visibility = View.GONE
            }else{
                prescriptionLayout.visibility = View.VISIBLE
                preOneAdapter!!.replaceData(list)
                preOneAdapter!!.notifyDataSetChanged()
            }
        }else{
            prescriptionLayout.visibility = View.GONE
        }

    }
    override fun setContentLayoutId(): Int =
        R.layout.activity_consultation_record_detail_layout


    companion object {
        private const val KEY_PATIENT_ORDER_NUM = "patient_order_num"
        /**
         * Puts the order number under the private key that initView reads; the default null leads
         * to an empty-string request.
         */
        fun start(context: Context, orderNum: String? = null) {
            val intent = Intent(context, ConsultationRecordDetailActivity::class.java).apply {
                putExtra(
                    KEY_PATIENT_ORDER_NUM,
                    orderNum
                )
            }
            context.startActivity(intent)
        }
    }
}
