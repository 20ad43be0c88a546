/*
 * Shows one patient's details and treatment records, starting from an OrderRes passed in the
 * "patientInfo" extra. initView fills the header from that extra and sets up the record list. The
 * list adapter reads the presenter's patientRecord list. Each onResume asks the presenter to load
 * records for the stored patientId, and the dataListRefresh callback then updates the header, the
 * continue-chat button and the list from those records. Record clicks open the illness description
 * screen or a chat. The case button fetches case info, and getPatientCase uses it to choose
 * between the edit screen and the view screen.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralritia.basemodule.ext.dip2px
import com.ralritia.basemodule.ext.loadHeadPortrait
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.PatientCaseInfo
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.adapter.home.PatientRecordAdapter
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView

import kotlinx.android.synthetic.main.activity_patient_detail.*

class PatientDetailActivity : BaseMvpActivity<HomeActivityPresenter>(),IHomeView {
    // Becomes 1 only when the extra carries a non-empty department and the header is filled from
    // it; while it stays 0, dataListRefresh fills the header from the first record instead.
    private var type = 0
    // Lazy so the adapter is built only on first use, after initPresenter has set mPresenter; it
    // is bound to the presenter's patientRecord list.
    private val patientRecordAdapter by lazy { PatientRecordAdapter(mPresenter.patientRecord) }
    // Stays empty when the "patientInfo" extra is missing, and onResume then requests records with
    // an empty id.
    private var patientId="";
    override fun initView() {
        setTitleText("患者详情")

        val patientInfo = intent.getParcelableExtra<OrderRes>("patientInfo");
        if(patientInfo!=null){
            patient_head.loadHeadPortrait(patientInfo.headImgUrl)
            patient_name.text = patientInfo.patientName;
            if(!patientInfo.department.isNullOrEmpty()){
                type = 1;
                initOtherView(patientInfo)
            }

            patient_recycler_view.adapter = patientRecordAdapter
            patient_recycler_view.layoutManager = LinearLayoutManager(this);
            patient_recycler_view.addItemDecoration(
                SpacesItemDecoration(
                    dip2px(
                        10f
                    )
                )
            )
            patientId = patientInfo.patientId.toString();

            patientRecordAdapter.setOnItemChildClickListener { adapter, view, position ->
                when(view.id){
                    R.id.patient_illness_detail->{
                        val intent = Intent(this@PatientDetailActivity,PatientIllnessDetailActivity :: class.java)
                        val bean = mPresenter.patientRecord[position]
                        val bundle = Bundle();
                        bundle.putString("des",bean.diseaseDescription)
                        val list = arrayListOf<String>();
                        // Entries with a null or empty url are filtered out first, so the !! below
                        // cannot throw.
                        bean.files?.filter { !it.url.isNullOrEmpty() }?.forEach {
                            list.add(it.url!!);
                        }
                        bundle.putStringArrayList("images",list)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }


                    R.id.go_personal_home->{
                        val createUid = mPresenter.patientRecord[position].createUid?.toString();
                        if(createUid!=null){
                            val groupId = mPresenter.patientRecord[position].groupId;
                            // A null groupId opens no chat, an empty one opens a single chat with
                            // the record's creator, and any other value opens that group chat.
                            if(groupId !=null){
                                if(TextUtils.isEmpty(groupId)){
                                    ChatMessageActivity.start(this@PatientDetailActivity,"${createUid}ca")
                                }else{
                                    ChatGroupMessageActivity.start(this@PatientDetailActivity,groupId,"${createUid}ca")
                                }
                            }

                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first start and on every return to this screen, so the records are reloaded
        // each time.
        mPresenter.getPatientRecord(patientId)
    }

    private fun initOtherView(patientInfo: OrderRes){
        // Any value other than 1 shows the female label.
        val sex = if (patientInfo.sex == 1) "男" else "女";
        patient_sex.text = sex
        patient_age.text = "${patientInfo.age}岁"
        patient_department.text = patientInfo.department
        order_detail_phone.text = CommonUtils.getHidePhone(patientInfo.phone?.toString())


        patient_go_on.singleClick {
            if(TextUtils.isEmpty(patientInfo.groupId)){
                ChatMessageActivity.start(this,"${patientInfo.createUid}ca")

            }else{
                ChatGroupMessageActivity.start(this,patientInfo.groupId,"${patientInfo.createUid}ca")

            }
        }

        patient_case.singleClick {
            // Does nothing when orderNum is null; otherwise the result comes back through
            // getPatientCase.
            patientInfo.orderNum?.let { mPresenter.getPatientCase(it) }
        }
    }

    override fun initPresenter() {
        mPresenter =
            HomeActivityPresenter(
                this
            )
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_patient_detail;
    }

    override fun dataListRefresh() {
        // Fills the header from the first record only when the extra had no department, for
        // example when it lacked sex or age data.
        if(type==0&&mPresenter.patientRecord.size>0){
            initOtherView(mPresenter.patientRecord[0])
        }

        if(mPresenter.patientRecord.size > 0){
            // Only statuses 201 and 202 of the first record show the button; with no records its
            // visibility is left as it was.
            if(mPresenter.patientRecord[0].status == 201 ||  mPresenter.patientRecord[0].status == 202 ){
                patient_go_on.visibility = View.VISIBLE
            }else{
                patient_go_on.visibility = View.GONE
            }

        }
        patientRecordAdapter.notifyDataSetChanged()
    }

    override fun getPatientCase(caseInfo: PatientCaseInfo) {
        // shouldCreate picks the editing screen for a case still to be created, otherwise the
        // read-only case screen.
        if(caseInfo.shouldCreate()){
            PatientCaseEditActivity.start(this,caseInfo)
        }else
            PatientCaseActivity.start(this,caseInfo)
    }
}
