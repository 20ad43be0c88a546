/*
 * Shows one consultation order with its prescriptions and runs the order's countdown. On each
 * resume the activity reads the "orderNum" extra. It then asks the presenter for the order and the
 * view model for that order's prescriptions. The presenter answers through orderDetail, which
 * fills the views and stores the order number, patient id and group id that the buttons and
 * countdown read later, while the view model's dataResult fills the prescription list. For waiting
 * and ongoing orders, countDown ticks once a second and on its last tick asks the presenter to
 * cancel or finish the order.
 */
package com.ralritia.tcyh.main.activity.order

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.ext.loadHeadPortrait
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.utils.SchedulerUtils
import com.ralritia.basemodule.utils.Time
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.helper.OrderHelper
import com.ralritia.tcyh.main.activity.home.PatientIllnessDetailActivity
import com.ralritia.tcyh.main.activity.message.ChatGroupMessageActivity
import com.ralritia.tcyh.main.activity.message.ChatMessageActivity
import com.ralritia.tcyh.main.adapter.order.PrescribingListForOrderAdapter
import com.ralritia.tcyh.main.presenter.OrderActivityPresenter
import com.ralritia.tcyh.main.view.IOrderView
import com.ralritia.tcyh.util.DateUtils
import com.ralritia.tcyh.viewmodel.PreViewmodel
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.json.JSONObject

@Route(path = "/order/detail")
class OrderDetailActivity : BaseMvpActivity<OrderActivityPresenter>(), IOrderView{

    /**
     * Holds the order's prescriptions; handlePre counts its current data to keep the limit of
     * five.
     */
    var adapter: PrescribingListForOrderAdapter? = null

    /**
     * Set by orderDetail and null until the first detail response, so the delete button does
     * nothing before then.
     */
    private var orderNum:String? = null

    /**
     * Set by orderDetail; the chat buttons need this and patientId to be non-null before they act.
     */
    private var groupId:String? = null

    private var patientId:String? = null

    /**
     * Whole order from the last detail response, handed to the prescribing screen.
     */
    private var orderRes: OrderRes? = null

    /**
     * Running countdown subscription; orderDetail disposes it before starting another, so repeated
     * resumes don't stack timers.
     */
    private var flowable :Disposable? =null


    /**
     * Created on first use and scoped to this activity through the application's AndroidViewModel
     * factory.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getApp())).get(PreViewmodel::class.java)
    }

    override fun keepStatusBarHeight(): Boolean {
        return false
    }

    override fun initView() {
        setTitleText("订单详情")
        adapter = PrescribingListForOrderAdapter(null)
        RecyclerViewUtil.initNoDecoration(this,rv_records,adapter!!)
        rv_records.addItemDecoration(SpacesItemDecoration(resources.getDp2Px(R.dimen.dp_10)))
        // Only the complete-prescription button of a row is handled; the row's prescription goes
        // to handlePre.
        adapter!!.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.tvCompletePrescription ->{
                    handlePre(adapter!!.data[position])
                }
            }
        }
        // The presenter's deleteOrder runs only after the user confirms the dialog, and a
        // successful delete comes back through deleteSuccess.
        delete_order.singleClick {
            if (orderNum != null){
                val dialog = CommonDialog.newInstance("","请确认是否删除订单",true) {
                    mPresenter.deleteOrder(orderNum)
                }
                dialog.show(supportFragmentManager,"")
            }
        }
        go_on_communicate.singleClick {
            // An empty group id opens a one-to-one chat and any other value opens the group chat;
            // go_treatment below behaves the same way.
            if (patientId != null && groupId != null){
                if (TextUtils.isEmpty(groupId)){
                    ChatMessageActivity.start(this,patientId +"ca")
                }else{
                    ChatGroupMessageActivity.start(this,groupId,patientId +"ca")
                }
            }
        }
        go_treatment.singleClick {
            if (patientId != null && groupId != null){
                if (TextUtils.isEmpty(groupId)){
                    ChatMessageActivity.start(this,patientId +"ca")
                }else{
                    ChatGroupMessageActivity.start(this,groupId,patientId +"ca")
                }
            }
        }

        viewModel.dataResult.observe(this, Observer {
            // Only a successful response for the prescriptions-by-order request is handled, so a
            // failed request leaves the section as it was; an empty list hides the section.
            if (it.tag == "api/mc/merchandise/prescription/byorder" && it.successful){
                val pres = it.data as ArrayList<PrescriptionRes>
                if (pres.isNotEmpty()){
                    ll_chufang.visibility = View.VISIBLE
                    adapter!!.replaceData(pres)
                    adapter!!.notifyDataSetChanged()
                }else{
                    ll_chufang.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Status 4 opens the prescription PDF from receiptUrl. Status 3 opens the prescribing screen
     * for this prescription, unless five prescriptions with status 1, 2 or 4 already exist. Any
     * other status, or a null one, does nothing.
     */
    private fun handlePre(info: PrescriptionRes){
        //查看处方笺 跳转到pdf页面
        if (info.checkStatus != null && info.checkStatus == 4){
            ARouter.getInstance().build("/order/pdf")
                    .withString("path",info.receiptUrl)
                    .withString("name","示例诊疗处方笺.pdf")
                    .navigation()
        }else if(info.checkStatus != null && info.checkStatus == 3){
            val alreadyList = ArrayList<PrescriptionRes>()
            adapter!!.data.forEach {
                if ((it.checkStatus == 1)||(it.checkStatus == 2)||(it.checkStatus == 4)){
                    alreadyList.add(it)
                }
            }

            if (alreadyList.size >= 5){
                ToastUtils.show("数量已达上限，最多只能开具5个处方")
            }else{
                val medicinesRes = info.medicines
                // Copies the prescription's type onto each of its medicines before the
                // prescription is passed on.
                medicinesRes?.forEach {
                    it.type = info.type
                }
                // Remaining quota: with three counted prescriptions, preCount becomes 2.
                info.preCount = 5 - alreadyList.size
                ARouter.getInstance().build("/order/prescribe")
                        .withParcelable(PrescribeActivity.EXTRA_ORDER, orderRes)
                        .withString("user_id", patientId + "ca")
                        .withSerializable("single_pre", info)
                        .navigation()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches order and prescriptions again on every resume, so the screen reloads whenever
        // the user comes back to it.
        val id = intent.getStringExtra("orderNum")
        mPresenter.getOrderDetail(id)
        viewModel.queryOrderPre(intent.getStringExtra("orderNum"))
    }

    override fun initPresenter() {
        mPresenter = OrderActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun setContentLayoutId(): Int  = R.layout.activity_order_detail

    /**
     * Presenter callback. A null order changes nothing. Otherwise it sends an analytics event,
     * stores the ids the buttons and countdown need, fills every field, and starts a countdown for
     * statuses 201 and 202.
     */
    override fun orderDetail(order: OrderRes?) {
        if (order != null) {
            val json = JSONObject().apply {
                put(ZGEvent.expert_order_doctor_name, order.name)
                put(ZGEvent.expert_order_doctor_id, order.doctorId)
                put(ZGEvent.expert_order_name, "在线问诊-${order.department}")
                put(ZGEvent.expert_order_user_phont, order.phone)
                put(ZGEvent.expert_order_time, order?.createTime)
                put(ZGEvent.expert_order_type, OrderHelper.getOrderType(order.type))
            }
            ZGEvent.track(applicationContext, ZGEvent.expert_order_details_event, json)
            orderNum = order.orderNum
            orderRes = order
            patientId = order.createUid?.toString()
            groupId = order.groupId
            order_detail_head.loadHeadPortrait(order.headImgUrl)
            // Names longer than seven characters are cut: a nine-character name shows its first
            // seven followed by "...".
            order_detail_name.text = if (order.patientName.isNullOrEmpty()){ "" }else "${if (order.patientName!!.length > 7) "${order.patientName!!.take(7)}..." else order.patientName}"
            order_detail_sex.text = OrderHelper.getSex(order.sex)
            order_detail_age.text = "${order.age}岁"
            order_detail_type.text = OrderHelper.getOrderType(order.type)
            val status = OrderHelper.getOrderDetailStatus(order.status)
            order_detail_status_tag.loadImageUrl(status.tag)
            order_detail_status.text = status.name
            order_detail_tip.text = status.tip
            // Stops any countdown from an earlier response before the new status decides whether
            // to start another.
            flowable?.dispose()
            // Statuses not listed here leave the completion/cancellation row's visibility
            // unchanged.
            when (order.status) {
                (201) ->{
                    order_complete_or_cancel_layout.visibility = View.GONE
                    //待接诊倒计时为24小时
                    val endTime = DateUtils.getAfterTime(order.payTime,24L,DateUtils.HOUR_ADD_UNIT)
                    // Deadline is payTime plus 24 hours; type 0 makes countDown cancel the order
                    // when time runs out.
                    countDown(endTime,order_detail_tip,0)
                }
                (202) ->{
                    order_complete_or_cancel_layout.visibility = View.GONE
                    //进行中的判断主治医生是否接单 若是接单啧问诊倒计时为24小时
                    val endTime = DateUtils.getAfterTime(order.startTime,24L,DateUtils.HOUR_ADD_UNIT)
                    // Deadline is startTime plus 24 hours; type 1 makes countDown finish the order
                    // when time runs out.
                    countDown(endTime,order_detail_tip,1)
                }
                (403), (404), (401), (402), (301) ->{
                    order_complete_or_cancel_layout.visibility = View.VISIBLE
                    // Status 301 is shown as completed with endTime; the other listed statuses are
                    // shown as cancelled with updateTime.
                    if (order.status == 301){
                        order_complete_or_cancel_head.text = "完成时间"
                        order_complete_or_cancel.text = order.endTime
                    }else{
                        order_complete_or_cancel_head.text = "取消时间"
                        order_complete_or_cancel.text = order.updateTime
                    }
                }

            }
            order_detail_department.text = order.department
            order_detail_phone.text = if (order.phone != null){ CommonUtils.getHidePhone("${order.phone}")}else ""
            order_detail_des.text = "病情描述：${order.diseaseDescription}"
            order_detail_money.text = MoneyUtils.formatMoney(order.totalAmount)
            // Which action buttons show depends on the order status and the doctorDelete flag.
            OrderHelper.setOrderButtonStatus(order.status,order.doctorDelete,go_treatment,go_on_communicate,delete_order)
            order_no.text = order.orderNum
            order_create_time.text = order.createTime
            // Type 3 orders show no payment data; otherwise the channel and payTime appear only
            // when a non-zero pay channel is set.
            if (order.type == 3) {
                order_pay_time.text = "--"
                order_pay_way.text = "--"
            }else if (order.payChannel != null && order.payChannel != 0){
                order_pay_way.text = OrderHelper.getPayChannel(order.payChannel)
                order_pay_time.text = order.payTime ?: "--"
            }else{
                order_pay_way.text = "--"
                order_pay_time.text = "--"
            }
            // A missing or zero evaluation hides the star bar.
            if (order.evaluation != null && order.evaluation != 0){
                evaluate_bar_layout.visibility = View.VISIBLE
                evaluate_bar.setStarMark(order.evaluation?.toFloat() ?: 0f)
            }else{
                evaluate_bar_layout.visibility = View.GONE
            }
            // The listener is replaced on every detail response, so it always opens the latest
            // order's description and images.
            patient_detail_go.singleClick {
                //患者详情
                val intent = Intent(this,PatientIllnessDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString("des",order.diseaseDescription)
                val list = ArrayList<String>()
                // Only files with a non-empty url are passed to the patient detail screen.
                order.files?.filter { !it.url.isNullOrEmpty() }?.forEach {
                    list.add(it.url!!)
                }
                bundle.putStringArrayList("images",list)
                intent.putExtras(bundle)
                startActivity(intent)
            }

        }

    }

    override fun deleteSuccess() {
        ToastUtils.show("订单删除成功")
        finish()
    }
    /**
     *  type
     *  1、倒计时结束后完成订单
     *  0、倒计时结束后超时未接诊，取消订单
     */
    fun countDown(endTime:Long?,timeTextView: TextView,type:Int) {
        // endTime is compared with the current time in whole seconds, so it must be epoch seconds;
        // a null deadline starts nothing.
        if (endTime != null){
            val now = System.currentTimeMillis() / 1000
            val cha = endTime - now
            if (cha > 0){
                // Emits 0 to cha-1 once a second, starting at once; with cha = 3 the text shows 3,
                // 2 and 1 seconds left. The subscription ends when the activity is destroyed.
                flowable = Flowable.intervalRange(0, cha, 0, 1, TimeUnit.SECONDS)
                        .compose(SchedulerUtils.io2Main())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .doOnNext { l ->
                            if (type == 1){
                                timeTextView.text = "问诊将在${Time(0,0, (cha - l).toInt()).toString("小时","分","秒")}后结束"
                                // True only on the final emission, so the presenter call happens
                                // once per countdown.
                                if (cha - 1 == l) {
                                    //订单进行中 问诊完成 调用完成
                                    mPresenter.finishOrder(orderNum,patientId)
                                }
                            }else{
                                timeTextView.text = "请在${Time(0,0, (cha - l).toInt()).toString("小时","分","秒")}内接诊，超时系统会自动取消订单"
                                if (cha - 1 == l) {
                                    //订单超时未接单 取消
                                    mPresenter.updateEndTime(orderNum,patientId)
                                }
                            }
                        }
                        .doOnComplete {

                        }.subscribe()
            }else{
                // The deadline has already passed, so the order is finished or cancelled at once
                // without ticking.
                if (type == 1){
                    //订单进行中 问诊完成 调用完成
                    mPresenter.finishOrder(orderNum,patientId)
                }else{
                    //订单超时未接单 取消
                    mPresenter.updateEndTime(orderNum,patientId)
                }
            }
        }
    }
}
