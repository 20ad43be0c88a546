/*
 * Shows one case record, fetched by the number passed in the launching Intent. start puts that
 * number into the Intent, initView reads it back and asks the presenter for the record, and the
 * presenter answers through getCaseDetail. getCaseDetail picks one of two layouts by the record's
 * source. Each layout shows its hidden sections only when data exists, fills text with "--" as the
 * fallback, and lists attached files. Images open a preview, and PDFs are opened through the
 * "/order/pdf" route.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.photopicker.view.GridSpacingItemDecoration
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.request.AddCaseHistoryReq
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.OfflinePdfAdapter
import com.ralritia.tcyh.main.adapter.home.PatientImageItemAdapter
import com.ralritia.tcyh.main.easemob.image.ImagesPreviewActivity
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.widgets.CommonItemDecoration
import java.util.regex.Pattern

class OfflineMedicalRecordDetailActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(), IAuditCenterView {


    companion object {
        /** 线下病例编号 */
        private const val KEY_OFFLINE_RECORD_NUM = "offline_record_num"

        /**
         * orderNum may be null, in which case the extra is stored as null and initView sends no
         * request.
         */
        fun start(
            context: Context,
            orderNum: String? = null
        ) {
            context.startActivity(
                Intent(context, OfflineMedicalRecordDetailActivity::class.java).apply {
                    putExtra(KEY_OFFLINE_RECORD_NUM, orderNum)
                }
            )
        }
    }

    /**
     * Filled from the Intent extra in initView; stays null when the activity was launched without
     * a number.
     */
    var orderNum: String? = null

    override fun setContentLayoutId(): Int = R.layout.activity_offline_medical_record_detail_layout

    override fun initPresenter() {
        // The presenter reports results through mRootView, so it must point at this activity
        // before any request is made, or getCaseDetail is never called back.
        mPresenter = AuditCenterFragmentPresenter().also {
            it.mRootView = this
        }
    }

    override fun initView() {
        setTitleText("病历详情")
        // The extra must be a decimal number string, because toLong below throws
        // NumberFormatException for any other text.
        orderNum = this.intent.getStringExtra(KEY_OFFLINE_RECORD_NUM)
        orderNum?.also {
            mPresenter.getCaseDetail(this, it.toLong())
        }
    }

    /**
     * Only source 1 uses the offline layout; every other source value goes to the hospital layout.
     */
    override fun getCaseDetail(data: AddCaseHistoryReq) {
        if (data.source != 1) {
            showHospitalCaseDetail(data)
        } else {
            showCaseDetail(data)
        }
    }

    fun showCaseDetail(data: AddCaseHistoryReq) {
        //线下就诊
        findViewById<LinearLayout>(R.id.id_sx_layout).visibility = View.VISIBLE
        //科室
        findViewById<TextView>(R.id.tvJZKS).text = data.departmentName ?: "--"
        //就诊时间
        val pattern = Pattern.compile("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")
        // The matcher is null when medicalTime is null, which leads to the "--" branch below.
        val matcher = data.medicalTime?.let { pattern.matcher(it) }
        // find takes the first run of four digits, dash, one or two digits, dash, one or two
        // digits. Any time part or surrounding text is dropped, and the dashes become dots.
        val visitTime : String = if(matcher?.find() == true) {
            val group = matcher.group()
            group.replace("-",".")
        } else "--"
        findViewById<TextView>(R.id.tvJZSJ).text = visitTime
        //诊疗类型
        val caseType = when (data.caseType) {
            "1" -> "检验报告"
            "2" -> "检查报告"
            "3" -> "病历"
            "4" -> "其他"
            else -> "--"
        }
        // Only the codes "1" to "4" map to labels; a null or unknown caseType shows "--".
        findViewById<TextView>(R.id.tv_zllx).text = caseType
        //病例描述
        val tvBLMS = findViewById<TextView>(R.id.tvBLMS)
        if (data.remark.isNullOrEmpty()) {
            tvBLMS.text = "--"
        } else {
            tvBLMS.text = data.remark
        }

        // The attachment section stays hidden when imageJson is null or empty.
        if (!data.imageJson.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.id_jzzl_Layout).visibility = View.VISIBLE
            val images = ArrayList<String>()
            for (item in data.imageJson.orEmpty()) {
                // A null imgUrl becomes an empty string instead of being skipped, so list
                // positions still line up with imageJson entries.
                images.add(item.imgUrl ?: "")
            }
            // fileType 1 builds a three-column image grid and 2 builds a PDF list. For any other
            // value the section is made visible but no list is filled.
            if (data.fileType == 1) {
                //图片
                val mAdapter = PatientImageItemAdapter()
                RecyclerViewUtil.initGrid(this, findViewById(R.id.rvJZZL), mAdapter, 3)
                val itemDecoration = GridSpacingItemDecoration(3, resources.getDp2Px(R.dimen.dp_15), false)
                findViewById<RecyclerView>(R.id.rvJZZL).addItemDecoration(itemDecoration)
                mAdapter.replaceData(images)
                mAdapter.notifyDataSetChanged()

                //点击图片预览
                mAdapter.setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.patient_item_image -> {
                            // Passes the tapped position together with the full URL list, so the
                            // preview opens on the image that was tapped.
                            ImagesPreviewActivity.start(this, position, false, images)
                        }
                    }
                }
            } else if (data.fileType == 2) {
                //pdf
                val mAdapter = OfflinePdfAdapter()
                // When fileName is null, this fixed name is shown instead.
                mAdapter.showName(data.fileName ?: "处方笺.pdf")
                RecyclerViewUtil.initNoDecoration(this, findViewById(R.id.rvJZZL), mAdapter)
                findViewById<RecyclerView>(R.id.rvJZZL).addItemDecoration(CommonItemDecoration(resources.getDp2Px(R.dimen.dp_10), 0))
                mAdapter.replaceData(images)
                mAdapter.notifyDataSetChanged()

                // Tapping the PDF button opens the route with the item's URL and the record's
                // fileName.
                mAdapter.setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.btn_pdf -> {
                            ARouter.getInstance()
                                .build("/order/pdf")
                                .withString("path", mAdapter.data[position])
                                .withString("name", data.fileName)
                                .navigation()
                        }
                    }
                }
                // Tapping anywhere on the row does the same navigation as the button.
                mAdapter.setOnItemClickListener { _, view, position ->
                    ARouter.getInstance()
                        .build("/order/pdf")
                        .withString("path", mAdapter.data[position])
                        .withString("name", data.fileName)
                        .navigation()
                }

            }
        }
    }

    fun showHospitalCaseDetail(data: AddCaseHistoryReq) {
        //医院就诊
        findViewById<LinearLayout>(R.id.id_yytb_layout).visibility = View.VISIBLE
        val doctorName = data.doctorName ?: "--" //医生姓名
        val departmentName = data.departmentName ?: "--" //科室名称
        // Shows the doctor name followed by the department in full-width parentheses; either part
        // falls back to "--".
        findViewById<TextView>(R.id.tvDoctorName).text = "${doctorName}（${departmentName}）"
        val pattern = Pattern.compile("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")
        val matcher = data.medicalTime?.let { pattern.matcher(it) }
        val visitTime : String = if(matcher?.find() == true) {
            val group = matcher.group()
            group.replace("-",".")
        } else "--"

        findViewById<TextView>(R.id.tvTime).text = visitTime  //就诊时间
        // The patient row is shown only when userName is non-empty.
        if (!data.userName.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.patientLayout).visibility = View.VISIBLE
            // sex 1 is shown as male; any other value, including missing, is shown as female.
            val sex : String = if (data.sex == 1) { "男" } else { "女" }
            val age = if (data.age.isNullOrEmpty()) "--" else data.age
            //就诊人信息
            findViewById<TextView>(R.id.tvPatient).text = "${data.userName}｜${sex}｜${age}｜${data.idCard}"
        }
        // Each guardian field falls back to "--" on its own.
        val guardianName = if (data.guardianName.isNullOrEmpty()) "--" else data.guardianName //监护人姓名
        val guardianIdCard = if (data.guardianIdCard.isNullOrEmpty()) "--" else data.guardianIdCard //监护人身份证号
        // The guardian row appears when at least one of name or ID number is present; the missing
        // half then shows "--".
        if (!(data.guardianName.isNullOrEmpty() && data.guardianIdCard.isNullOrEmpty())) {
            findViewById<LinearLayout>(R.id.guardianLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvGuardianName).text = "${guardianName}｜${guardianIdCard}"
        }

        // Uses the same remark fallback as the offline layout, but writes to the hospital layout's
        // own view.
        val tvBLMS = findViewById<TextView>(R.id.tvZhuSu)
        if (data.remark.isNullOrEmpty()) {
            tvBLMS.text = "--"
        } else {
            tvBLMS.text = data.remark
        }

        val caseType = when (data.caseType) {
            "1" -> "检验报告"
            "2" -> "检查报告"
            "3" -> "病历"
            "4" -> "其他"
            else -> "--"
        }
        findViewById<TextView>(R.id.tvZLLX).text = caseType  //诊疗类型
        // Each history section below stays hidden unless its text is non-empty.
        if (!data.allergyHistory.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.allergicLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAllergicHistory).text = data.allergyHistory //过敏史
        }
        if (!data.familyHistory.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.familyLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvFamilyHistory).text = data.familyHistory //家族史
        }
        if (!data.diseaseHistory.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.diseaseLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDiseaseHistory).text = data.diseaseHistory //疾病史
        }
        if (!data.inquiryResult.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.diagnosisLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDiagnosis).text = data.inquiryResult //诊断结果
        }
        if (!data.doctorAdvice.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.doctorAdviceLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDoctorAdvice).text = data.doctorAdvice  //医嘱提醒
        }
        // This layout lists attachments only when they are PDFs; image attachments are not shown
        // here.
        if (data.fileType == 2 && !data.imageJson.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.prescriptionLayout).visibility = View.VISIBLE
            val mAdapter = OfflinePdfAdapter()
            RecyclerViewUtil.initNoDecoration(this, findViewById(R.id.rvDescription), mAdapter)
            findViewById<RecyclerView>(R.id.rvDescription).addItemDecoration(CommonItemDecoration(resources.getDp2Px(R.dimen.dp_10), 0))
            mAdapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.btn_pdf -> {
                        ARouter.getInstance()
                            .build("/order/pdf")
                            .withString("path", mAdapter.data[position])
                            .withString("name", "处方笺${position+1}")
                            .navigation()
                    }
                }
            }
            mAdapter.setOnItemClickListener { _, _, position ->
                ARouter.getInstance()
                    .build("/order/pdf")
                    .withString("path", mAdapter.data[position])
                    .withString("name", "处方笺${position+1}")
                    .navigation()
            }
            // Listeners are set before the data, which works because they read mAdapter.data only
            // at click time.
            val files = ArrayList<String>()
            for (item in data.imageJson.orEmpty()) {
                files.add(item.imgUrl ?: "")
            }
            mAdapter.replaceData(files)
            mAdapter.notifyDataSetChanged()

        }

    }
}
