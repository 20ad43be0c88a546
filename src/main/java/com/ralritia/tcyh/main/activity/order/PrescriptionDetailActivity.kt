/*
 * Shows the details of one prescription and lets an eligible user act on it. initView reads an
 * order number, a ppid, a status and a reject reason from the launching intent. It asks
 * PreViewmodel to fetch the prescription by order, by id, or both, and fills the header, the
 * signature images, the diagnosis text and the medicine list when a matching tagged result arrives
 * on dataResult. The fetched record stays in itemData so the title button can open its receipt PDF
 * later. The bottom buttons send PrescriptionReceiveReq bodies with different state values through
 * the presenter, and its receivePrescription callback closes the screen. Which buttons appear
 * depends on the user's identity and the passed status.
 */
package com.ralritia.tcyh.main.activity.order

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.onClick
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.utils.TimeUtil
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.request.PrescriptionReceiveReq
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.dialog.PrescriptionRejectBottomDialog
import com.ralritia.tcyh.main.activity.auditcenter.ElectronicSignatureVerificationActivity
import com.ralritia.tcyh.main.presenter.AuditCenterFragmentPresenter
import com.ralritia.tcyh.main.view.IAuditCenterView
import com.ralritia.tcyh.viewmodel.PreViewmodel
import kotlinx.android.synthetic.main.activity_prescription_detail.*

@Route(path = "/order/prescribe/detail")
class PrescriptionDetailActivity : BaseMvpActivity<AuditCenterFragmentPresenter>(),IAuditCenterView {

    // Keys for the intent extras. A caller must use these exact names, because initView reads the
    // order number, ppid, status and reject reason under them.
    companion object{
        const val EXTRA_ID ="orderNum"
        const val EXTRA_PPID ="ppid"
        const val EXTRA_PRE_ID = "EXTRA_PRE_ID"
        const val EXTRA_PRE_STATUS = "pre_status"
        const val EXTRA_REJECT_REASON = "reject_reason"
    }

    // Holds the last prescription delivered by either query. It is null until a successful result
    // arrives, and the receipt button reads it when clicked rather than when the screen is built.
    private var itemData: PrescriptionRes? = null

    override fun setContentLayoutId(): Int = R.layout.activity_prescription_detail

    // Sets this activity as both the lifecycle provider and the root view, so the presenter's
    // result comes back through receivePrescription below.
    override fun initPresenter() {
        mPresenter = AuditCenterFragmentPresenter()
        mPresenter.lifecycleProvider = this
        mPresenter.mRootView = this
    }

    // Built lazily, so the provider is created on first use in initView. The application-scoped
    // AndroidViewModelFactory gives PreViewmodel the BaseApplication.app instance.
    private val viewModel: PreViewmodel by lazy {
        ViewModelProvider(this,AndroidViewModelFactory.getInstance(BaseApplication.app)).get(
            PreViewmodel::class.java)
    }

    // One adapter for the medicine list. It is created with the activity and filled by setNewData
    // only after a usable result arrives.
    private val mAdapter = DetailDiugAdapter()

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The user record comes from the application object. The three action handlers and the
        // identity check below all read it.
        val userInfo = (applicationContext as TcMedicalApplication).mUserInfoRes
        val orderNum = intent.extras?.getString(EXTRA_ID)
        val pre_status = intent.extras?.getString(EXTRA_PRE_STATUS)
        val ppid = intent.extras?.getString(EXTRA_PPID)
        val rejectReason = intent.getStringExtra(EXTRA_REJECT_REASON)
        // With neither an order number nor a ppid there is nothing to query, so the screen is
        // closed.
        if (orderNum.isNullOrEmpty() && ppid.isNullOrEmpty()) {
            finish()
        }
        // Opens the receipt through the "/order/pdf" route with a fixed file name. Nothing happens
        // while itemData is still null, and the title is only made visible once a non-empty
        // receiptUrl has arrived.
        right_title.onClick {
            itemData?.let {
                ARouter.getInstance().build("/order/pdf").withString("path", it.receiptUrl)
                    .withString("name", "示例医院诊疗处方笺.pdf").navigation()
            }
        }
        val linearLayoutManager = LinearLayoutManager(this)
        detail_recyclerView.layoutManager = linearLayoutManager
        detail_recyclerView.adapter = mAdapter
        // Each result branch dismisses the loading indicator. When both keys are present, both
        // queries run, and whichever result arrives later overwrites itemData and every filled
        // view.
        showLoading()
        if (!orderNum.isNullOrEmpty()) {
            viewModel.queryOrderPre(orderNum)
        }
        if (!ppid.isNullOrEmpty()) {
            viewModel.queryPreId(ppid)
        }
        // Results are routed by their tag, which is the request's API path. Tags not listed here
        // are ignored and leave the loading indicator up.
        viewModel.dataResult.observe(this, Observer { result ->
            when (result.tag) {
                "api/mc/merchandise/prescription/byorder" -> {
                    dismissLoading()
                    if (result.successful) {
                        // The by-order call returns a list. Only its first prescription is shown,
                        // and an empty list leaves the screen blank.
                        val data = result.data as ArrayList<PrescriptionRes>
                        if (!data.isNullOrEmpty()) {
                            itemData = data[0]
                            // A record without medicines, without diagnosis tags, or without an
                            // order stops here. info_scrollview then stays at its layout
                            // visibility, but itemData is already set.
                            if (itemData?.medicines.isNullOrEmpty() || itemData?.diagnosisTags.isNullOrEmpty()) {
                                return@Observer
                            }
                            itemData?.let {
                                if (it.order == null) {
                                    return@Observer
                                }
                                if (!itemData?.receiptUrl.isNullOrEmpty()){
                                    right_title.visibility = View.VISIBLE
                                }
                                info_scrollview.visibility =View.VISIBLE
                                info_number.text ="处方编号:${itemData!!.code}"
                                info_time.text = "开具日期:${TimeUtil.timestampToChDay(TimeUtil.dateToTimestamp(itemData!!.createTime))}"
                                info_detail_name.text = "姓名：${itemData!!.order!!.patientName}"
                                info_detail_sex.text = "性别：${itemData!!.order!!.sexName}"
                                info_detail_age.text = "年龄：${itemData!!.order!!.age}"
                                detail_info_dep.text = "科室: ${itemData!!.order!!.department}"
                                // Each signature image uses its URL when one is present. Otherwise
                                // the matching base64 field is decoded to a Bitmap, and that
                                // Bitmap is passed to loadImageUrl instead.
                                iv_shenfang!!.loadImageUrl(if(itemData?.pharmacistUrl.isNullOrEmpty()) base64ToBitmap(itemData?.prescriptionBase64) else itemData?.pharmacistUrl)
                                iv_company!!.loadImageUrl(if(itemData?.companyUrl.isNullOrEmpty()) base64ToBitmap(itemData?.companyBase64) else itemData?.companyUrl)
                                iv_yishi!!.loadImageUrl(if(itemData?.proposalUrl.isNullOrEmpty()) base64ToBitmap(itemData?.proposalBase64) else itemData?.proposalUrl)
                                tv_total_price.text = "¥${MoneyUtils.formatMoney(itemData!!.totalPrice)}"
                                // Joins the tag names with a trailing comma and then trims it. For
                                // example, tags A and B give "A,B," which becomes "A,B". The
                                // isEmpty check keeps take from receiving a negative length.
                                val createDiagnosis = SpanUtils()
                                itemData!!.diagnosisTags!!.forEach {tag->
                                    createDiagnosis.append(tag.chineseName).append(",")
                                }
                                val dStr = createDiagnosis.create().toString()
                                val splitStr=if (dStr.isEmpty()){
                                    dStr
                                }else{
                                    dStr.take(dStr.length-1)
                                }
                                detail_info_drug.text="诊断："+ splitStr
                                // When there is no allergy description, only the label is shown.
                                detail_info_allergy.text="过敏史："+(itemData?.allergyHistoryDescription?:"")
                                mAdapter.setNewData(itemData?.medicines)
                            }
                        }
                    } else {
                        ToastUtils.showShort(result.message)
                    }
                }
                "api/mc/merchandise/prescription/byid" -> {
                    dismissLoading()
                    if (result.successful) {
                        // The result replaces any record set earlier by the by-order branch, even
                        // if this one fails the checks below.
                        itemData = result.data as PrescriptionRes
                        if (itemData?.medicines.isNullOrEmpty() || itemData?.diagnosisTags.isNullOrEmpty()) {
                            return@Observer
                        }
                        itemData?.let {
                            if (it.order == null) {
                                return@Observer
                            }
                            if (!itemData?.receiptUrl.isNullOrEmpty()){
                                right_title.visibility = View.VISIBLE
                            }
                            info_scrollview.visibility =View.VISIBLE
                            info_number.text ="处方编号:${itemData!!.code}"
                            info_time.text = "开具日期:${TimeUtil.timestampToChDay(TimeUtil.dateToTimestamp(itemData!!.createTime))}"
                            info_detail_name.text = "姓名：${itemData!!.order!!.patientName}"
                            info_detail_sex.text = "性别：${itemData!!.order!!.sexName}"
                            info_detail_age.text = "年龄：${itemData!!.order!!.age}"
                            detail_info_dep.text = "科室: ${itemData!!.order!!.department}"
                            iv_shenfang!!.loadImageUrl(if(itemData?.pharmacistUrl.isNullOrEmpty()) base64ToBitmap(itemData?.prescriptionBase64) else itemData?.pharmacistUrl)
                            iv_company!!.loadImageUrl(if(itemData?.companyUrl.isNullOrEmpty()) base64ToBitmap(itemData?.companyBase64) else itemData?.companyUrl)
                            iv_yishi!!.loadImageUrl(if(itemData?.proposalUrl.isNullOrEmpty()) base64ToBitmap(itemData?.proposalBase64) else itemData?.proposalUrl)
                            tv_total_price.text = "¥${MoneyUtils.formatMoney(itemData!!.totalPrice)}"
                            val createDiagnosis = SpanUtils()
                            itemData!!.diagnosisTags!!.forEach {tag->
                                createDiagnosis.append(tag.chineseName).append(",")
                            }
                            val dStr = createDiagnosis.create().toString()
                            val splitStr=if (dStr.isEmpty()){
                                dStr
                            }else{
                                dStr.take(dStr.length-1)
                            }
                            detail_info_drug.text="诊断："+ splitStr
                            detail_info_allergy.text="过敏史："+(itemData?.allergyHistoryDescription?:"")
                            mAdapter.setNewData(itemData?.medicines)
                        }
                    } else {
                        ToastUtils.showShort(result.message)
                    }
                }
            }
        })

        // After confirmation, sends state 2 for the ppid, along with the current user's id, avatar
        // and name. The presenter then calls receivePrescription, which closes the screen.
        tvGetPrescription.singleClick {
            CommonDialog.newInstance("", "确定领取该处方吗？", true, onClick = {
                val body = PrescriptionReceiveReq().apply {
                    state = 2
                    // toString runs on the nullable id, so a null userInfo yields the text "null"
                    // here instead of null.
                    uid = userInfo?.id.toString()
                    url = userInfo?.headImage
                    username = userInfo?.name
                    id = ppid
                }
                mPresenter.receivePrescription(this, body)
            }).show(supportFragmentManager, "get_prescription")
        }

        // The reject dialog returns the typed reason. It is sent as msg with state 3, together
        // with the same user fields and ppid as the other actions.
        rejectLayout.singleClick {
            PrescriptionRejectBottomDialog.newInstance(object : PrescriptionRejectBottomDialog.OnClickListener {
                override fun sure(content: String) {
                    val body = PrescriptionReceiveReq().apply {
                        state = 3
                        uid = userInfo?.id.toString()
                        url = userInfo?.headImage
                        username = userInfo?.name
                        id = ppid
                        msg = content
                    }
                    mPresenter.receivePrescription(this@PrescriptionDetailActivity, body)
                }
            }).show(supportFragmentManager, "reject_prescription")
        }

        // After confirmation, sends state 1 with the same user fields and ppid.
        returnLayout.singleClick {
            CommonDialog.newInstance("", "确定要退回该处方？", true, onClick = {
                val body = PrescriptionReceiveReq().apply {
                    state = 1
                    uid = userInfo?.id.toString()
                    url = userInfo?.headImage
                    username = userInfo?.name
                    id = ppid
                }
                mPresenter.receivePrescription(this, body)
            }).show(supportFragmentManager, "return_prescription")
        }

        // Opens the signature verification screen for this prescription. An empty string is passed
        // when no ppid was given.
        signLayout.singleClick {
            ElectronicSignatureVerificationActivity.start(this, ppid?:"")
        }

        // Only users with identity 3 get the review actions
        if (userInfo.identity != 3) {
            bottomLayout.visibility =View.GONE
            tvGetPrescription.visibility =View.GONE
            rejectLayout.visibility =View.GONE
            returnLayout.visibility =View.GONE
            signLayout.visibility =View.GONE
            tvRejectReason.visibility =View.GONE
        }else{
            // Status "1" shows only the claim button. Status "2" shows reject, return and sign.
            // Status "3" hides the whole bar. Status "4" hides the bar but shows the reject reason
            // when one was passed. Any other non-empty status makes the bar visible and leaves
            // each button at its layout visibility.
            if(!pre_status.isNullOrEmpty()){
                bottomLayout.visibility = View.VISIBLE
                when(pre_status){
                    "1"->{
                        tvGetPrescription.visibility =View.VISIBLE
                        rejectLayout.visibility =View.GONE
                        returnLayout.visibility =View.GONE
                        signLayout.visibility =View.GONE
                        tvRejectReason.visibility =View.GONE
                    }
                    "2"->{
                        tvGetPrescription.visibility =View.GONE
                        rejectLayout.visibility =View.VISIBLE
                        returnLayout.visibility =View.VISIBLE
                        signLayout.visibility =View.VISIBLE
                        tvRejectReason.visibility =View.GONE
                    }
                    "3"->{
                        bottomLayout.visibility = View.GONE
                        tvGetPrescription.visibility =View.GONE
                        rejectLayout.visibility =View.GONE
                        returnLayout.visibility =View.GONE
                        signLayout.visibility =View.GONE
                        tvRejectReason.visibility =View.GONE
                    }
                    "4"->{
                        bottomLayout.visibility = View.GONE
                        tvGetPrescription.visibility =View.GONE
                        rejectLayout.visibility =View.GONE
                        returnLayout.visibility =View.GONE
                        signLayout.visibility =View.GONE
                        // The reason label is shown only for status "4" with a non-empty reason.
                        // It sits outside the hidden bottomLayout, so it stays visible.
                        if(rejectReason.isNullOrEmpty()){
                            tvRejectReason.visibility = View.GONE
                        }else{
                            tvRejectReason.visibility = View.VISIBLE
                            tvRejectReason.text = "驳回原因：$rejectReason"

                        }
                    }
                }
            }else{
                // Without a status, no action is offered even to identity 3 users.
                bottomLayout.visibility = View.GONE
                tvGetPrescription.visibility =View.GONE
                rejectLayout.visibility =View.GONE
                returnLayout.visibility =View.GONE
                signLayout.visibility =View.GONE
                tvRejectReason.visibility =View.GONE
            }
        }
    }

    // Closes the screen after any action result from the presenter, whatever the state value is.
    override fun receivePrescription(state: Int) {
        finish()
    }

    // Drops anything before the first comma (e.g. a data URI prefix) before decoding
    fun base64ToBitmap(base64Data: String?): Bitmap? {
        // A null input becomes an empty string. The part before the first comma is removed, so
        // "prefix,AAAA" decodes "AAAA". Because index 1 is taken, text with a second comma decodes
        // only the part between the first and second commas.
        var data = base64Data?:""
        if(data.contains(",")){
            data = data.split(",")[1]
        }
        val bytes =
            Base64.decode(data, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a recognised image, and that null is
        // handed to loadImageUrl. Base64.decode throws IllegalArgumentException on malformed
        // input, before this line is reached.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

}
