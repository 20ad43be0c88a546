/*
 * Runs the home tab: a profile header, order counts, a praise rate and a list of pending door
 * orders, plus shortcut buttons that are gated on review status and identity.
 * HomeFragmentPresenter does the loading, and its results come back through the IHomeView
 * callbacks, which fill the views and notify the adapter built over the presenter's orderList.
 * refresh sends four presenter requests on every onResume and pull-to-refresh, while EventBus
 * events re-run a subset of them. checkCanUse, goSetting and showDialog all read the cached
 * userInfo that refreshUserInfo stores, so until that callback runs they see null. initView adds
 * the EventBus registration and the pager listener, and onDestroyView removes them.
 */
package com.ralritia.tcyh.main.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.addapp.pickers.util.ConvertUtils

import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.renbevan.customizeview.ForbiddenScrollViewPager
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.utils.Logger
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.provider.constant.ZGEvent
import com.ralritia.provider.data.response.HomeNumRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.dialog.InviteJoinDialog
import com.ralritia.tcyh.event.UpdateOrderEvent
import com.ralritia.tcyh.event.UpdateUserInfoEvent
import com.ralritia.tcyh.helper.ExamineStatusHelper
import com.ralritia.tcyh.helper.TechnicalDataHelper
import com.ralritia.tcyh.helper.UpdateAppHelper
import com.ralritia.tcyh.main.activity.home.ConsultingSettingActivity
import com.ralritia.tcyh.main.activity.home.ConsultingSettingListActivity
import com.ralritia.tcyh.main.activity.home.DoorServiceActivity
import com.ralritia.tcyh.main.activity.home.PatientManagementActivity
import com.ralritia.tcyh.main.activity.home.TodoActivity
import com.ralritia.tcyh.main.adapter.home.HomeAdapter
import com.ralritia.tcyh.main.easemob.SavePreUtils
import com.ralritia.tcyh.main.presenter.HomeFragmentPresenter
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.user.activity.UserInformationInputActivity

import java.math.BigDecimal

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMvpFragment<HomeFragmentPresenter>(), IHomeView {
    override fun setContentLayout(): Int = R.layout.fragment_home
    /**
     * Built over the presenter's orderList, so the list callbacks call notifyDataSetChanged rather
     * than creating a new adapter.
     */
    private var homeAdapter: HomeAdapter?=null
    /**
     * Holds the exact listener instance so onDestroyView can detach it from the activity's pager;
     * otherwise the pager would keep calling into this fragment after its view is gone.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    override fun initView() {
        ZGEvent.track(context, ZGEvent.home_event)
        // Paired with unregister in onDestroyView; registering the same subscriber twice without
        // unregistering makes EventBus throw.
        EventBus.getDefault().register(this)
        home_zixun.singleClick {
            goSetting()
        }
        //初始化下载框
        UpdateAppHelper.initDialog(activity!!, activity?.supportFragmentManager!!)
        //初始化待办
        homeAdapter = HomeAdapter(mPresenter.orderList)
        home_recycler_view.layoutManager = LinearLayoutManager(context)
        home_recycler_view.adapter = homeAdapter
        home_recycler_view.addItemDecoration(SpacesItemDecoration(ConvertUtils.toPx(11f)))
        //刷新
        smartRefreshLayout_home.setOnRefreshListener(OnRefreshListener {
            refresh()
        })
        //滚动监听
        appBar.addOnOffsetChangedListener { appBarLayout, i ->
            Logger.i("偏移量——首页：$i")
            // Alpha follows how far the app bar has collapsed. With a height of 300, an offset of
            // -150 gives alpha 0.5, which is below 0.7, so the four shortcut copies in the title
            // ignore taps; an offset of -240 gives 0.8 and they respond. Once the offset reaches
            // the full height, the title is fully opaque and clickable.
            if (Math.abs(i) < appBar.height) {
                title_layout.alpha = Math.abs(i)*1f/appBar.height
                if (title_layout.alpha < 0.7f){
                    home_zixun2.isClickable = false
                    home_huanzhe2.isClickable = false
                    home_daiban2.isClickable = false
                    home_shangmen2.isClickable = false
                }else{
                    home_zixun2.isClickable = true
                    home_huanzhe2.isClickable = true
                    home_daiban2.isClickable = true
                    home_shangmen2.isClickable = true
                }
            } else {
                title_layout.alpha = 1f
                home_zixun2.isClickable = true
                home_huanzhe2.isClickable = true
                home_daiban2.isClickable = true
                home_shangmen2.isClickable = true
            }
        }
        //咨询
        home_zixun.singleClick {
            ZGEvent.track(context, ZGEvent.home_advisory_click_event)
            // Both copies of each shortcut go through the same gate: checkCanUse(true) also blocks
            // identity 2, while checkCanUse(false) does not.
            if(checkCanUse(true)) {

                    goSetting()

            }
        }
        home_zixun2.singleClick {
            if(checkCanUse(true)) {
                goSetting()
            }
        }
        //患者管理
        home_huanzhe.singleClick {
            ZGEvent.track(context, ZGEvent.home_manager_click_event)
            if(checkCanUse(true)) {
                startActivity(Intent(activity, PatientManagementActivity::class.java))
            }
        }
        home_huanzhe2.singleClick {
            if(checkCanUse(true)) {
                startActivity(Intent(activity, PatientManagementActivity::class.java))
            }
        }
        //待办服务
        home_daiban.singleClick {
            // Here the tracking event is sent only after the check passes, whereas the other
            // first-row buttons track before checking.
            if(checkCanUse(false)) {
                ZGEvent.track(context, ZGEvent.home_click_event)
                startActivity(Intent(activity, TodoActivity::class.java))
            }
        }
        //上门服务
        home_yihu.singleClick {
            ZGEvent.track(context, ZGEvent.home_door_click_event)
            if(checkCanUse(false)) {
                startActivity(Intent(activity, DoorServiceActivity::class.java))
            }
        }
        home_daiban2.singleClick {
            if(checkCanUse(false)) {
                startActivity(Intent(activity, TodoActivity::class.java))
            }
        }
        home_shangmen2.singleClick {
            if(checkCanUse(false)) {
                startActivity(Intent(activity, DoorServiceActivity::class.java))
            }
        }
        //切换到其他页面时关闭弹窗
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Selecting any page other than the first hides both home prompts so they do not stay
            // over another tab; either dialog may still be null at this point, hence the guards.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    if (tipSetting != null){
                        tipSetting?.dismiss()
                    }
                    if (tipReapply != null){
                        tipReapply?.dismiss()
                    }
                }
            }

        }
        pageChangeListener = listener
        // The pager belongs to the hosting activity and is looked up by id; if it is not found,
        // the listener is simply not attached.
        activity?.findViewById<ForbiddenScrollViewPager>(R.id.my_pager)?.addOnPageChangeListener(listener)
    }

    /**
     * An isSetUp of 1 opens the single setting screen; any other value, or userInfo not loaded
     * yet, opens the list screen.
     */
    private fun goSetting() {
        if(userInfo != null && userInfo!!.isSetUp==1){
            startActivity(Intent(activity, ConsultingSettingActivity::class.java))
        }else{
            startActivity(Intent(activity, ConsultingSettingListActivity::class.java))
        }
    }

    private var tipReapply: CommonDialog? = null
    private var tipSetting: CommonDialog? = null
    private var userInfo : PeopleInfoEntity?=null
    /**
     * Takes the user record from the application object rather than from a parameter, fills the
     * header, and ends by deciding which prompt to show.
     */
    override fun refreshUserInfo() {
        userInfo = BaseApplication.app.mUserInfoRes
        home_head_url.loadImageUrl(userInfo?.headImage,R.mipmap.ic_xuanze_touxiang)
        home_name.text = userInfo?.name
        home_technical.text = TechnicalDataHelper.getTechnicalData(userInfo?.identity,userInfo?.title)?.technical
        home_hospital.text = userInfo?.mechanism
        var examine = ExamineStatusHelper.getStatus(userInfo?.examine)
        home_examine_status.text = examine
        // The invite entry shows only when the status text from ExamineStatusHelper equals this
        // literal and identity is 1. Every other case hides it, so a status change on a later
        // refresh hides it again.
        if (examine == "已认证"){
            home_examine_status.background = resources.getDrawable(R.color.color_77AAFF,null)
            if (userInfo != null && userInfo?.identity == 1){
                home_invite_layout.visibility = View.VISIBLE
                //邀请码
                home_invite_layout.singleClick ({
                    // The click handler is reattached on each refresh; the dialog receives the
                    // user's qrcode, or an empty string when that is null.
                    InviteJoinDialog(userInfo?.qrcode?:"").show(fragmentManager!!,"inviteCode")
                },200)
            }else{
                home_invite_layout.visibility = View.GONE
            }

        }else{
            home_examine_status.background = resources.getDrawable(R.color.color_5AD7A9,null)
            home_invite_layout.visibility = View.GONE
        }
        showDialog()
    }

    /**
     * The two prompts are mutually exclusive. The setting prompt needs examine 2, isSetUp 1 and
     * identity 1; it is built once and afterwards only re-shown while not visible. The reapply
     * prompt needs examine 3; it is rebuilt each time, but the saved "refuse" flag limits it to
     * one showing for as long as that preference stays true.
     */
    fun showDialog(){
        //审核通过，弹窗提示设置咨询费用
        if(userInfo != null && userInfo?.examine == 2 && userInfo != null && userInfo?.isSetUp==1 && userInfo != null && userInfo?.identity == 1){
            if (tipSetting == null){
                tipSetting = CommonDialog.newInstance("温馨提示", "请先设置您的咨询费用，方可开通咨询功能！",
                        isCancel = true, comfirmText = "去设置", cancelText = "知道了",
                        onClick = {
                            ZGEvent.track(context, ZGEvent.home_dialog_click_event)
                            startActivity(Intent(activity, ConsultingSettingActivity::class.java))
                        })
                if (tipSetting != null){
                    tipSetting?.show(activity?.supportFragmentManager!!, "tipSetting")
                }
            }else{
                // A dismissed dialog reports isVisible as false, so a later refreshUserInfo shows
                // it again; a dialog that is already visible is left alone rather than shown a
                // second time under the same tag.
                val visible = tipSetting?.isVisible
                if (visible==false && tipSetting != null){
                    tipSetting?.show(activity?.supportFragmentManager!!, "tipSetting")
                }
            }
        }else if(userInfo?.examine == 3 && SavePreUtils.getSetting(context!!,"refuse") == false){
            //审核驳回
            tipReapply = CommonDialog.newInstance("很遗憾，申请未通过", userInfo?.reason,
                    isCancel = true, comfirmText = "重新提交", cancelText = "知道了",
                    onClick = {
                        startActivity(Intent(activity, UserInformationInputActivity::class.java).apply {
                            putExtra("step", 2)
                        })
                    },
                    titleColor = Color.parseColor("#ff4747"))
            if (tipReapply != null){
                tipReapply?.show(activity?.supportFragmentManager!!, "tipReapply")
            }
            // Saved after showing, so later resumes and refreshes skip the rejection prompt.
            SavePreUtils.saveSetting(context!!,"refuse",true)
        }
    }

    override fun initPresenter(){
        // The presenter gets the view twice, through its constructor and through mRootView.
        mPresenter = HomeFragmentPresenter(this)
        mPresenter.mRootView = this
    }

    override fun onResume() {
        super.onResume()
        // Every return to the fragment reloads orders, counts, user info and assistant data.
        refresh()
    }

    //判断身份规则
    fun checkCanUse(tip : Boolean):Boolean{
        // Checks run in order: examine 1, then examine 3, then identity 2. For examine 1 or 3, a
        // dialog is always shown and false is returned; tip only decides whether identity 2 sees
        // the no-permission text instead of the status text. For any other examine value, identity
        // 2 is blocked only when tip is true. For example, examine 2 with identity 2 and tip false
        // returns true. A null userInfo passes every branch and returns true.
        if(userInfo?.examine == 1){//审核中
            if(tip && userInfo?.identity ==2){//子账号
                val tip2 = CommonDialog.newInstance("提示","暂无权限访问该功能",isCancel = false,comfirmText = "我知道了",onClick = {
                })
                tip2.show(activity?.supportFragmentManager!!,"tip2")
                return false
            }else{
                val dialog1 = CommonDialog.newInstance("提示","您的申请正在审核中，无法使用该功能",isCancel = false,comfirmText = "我知道了",onClick = {
                })
                dialog1.show(activity?.supportFragmentManager!!,"tip1")
                return false
            }
        }else if(userInfo?.examine == 3) {//驳回
            if (tip && userInfo?.identity == 2) {//子账号
                val tip2 = CommonDialog.newInstance("提示", "暂无权限访问该功能", isCancel = false, comfirmText = "我知道了", onClick = {
                })
                tip2.show(activity?.supportFragmentManager!!, "tip2")
                return false
            }else{
                val dialog3 = CommonDialog.newInstance("提示","您的申请未通过，无法使用该功能",isCancel = false,comfirmText = "我知道了",onClick = {
                })
                dialog3.show(activity?.supportFragmentManager!!,"tip3")
                return false
            }
        }else if(userInfo?.identity == 2 && tip) {//子账号
            val tip2 = CommonDialog.newInstance("提示","暂无权限访问该功能",isCancel = false,comfirmText = "我知道了",onClick = {
            })
            tip2.show(activity?.supportFragmentManager!!,"tip2")
            return false
        }
        return true
    }

    /**
     * Type 0 shows the empty layout, type 1 hides it, and any other value leaves it unchanged; in
     * all cases the list is redrawn and the refresh indicator is stopped one second later.
     */
    override fun setVisibility(type: Int) {
        if (type == 0){
            empty_list_layout.visibility = View.VISIBLE
        }else if (type == 1){
            empty_list_layout.visibility = View.GONE
        }
        homeAdapter?.notifyDataSetChanged()
        smartRefreshLayout_home.postDelayed({
            smartRefreshLayout_home?.finishRefresh()
        },1000)

    }

    override fun dataListRefresh() {
        homeAdapter?.notifyDataSetChanged()
        // Same delayed finishRefresh as in setVisibility, so the pull-to-refresh header closes
        // about a second after the data arrives.
        smartRefreshLayout_home.postDelayed({
            smartRefreshLayout_home?.finishRefresh()
        },1000)
    }

    override fun homeNumRefresh(homeNumRes: HomeNumRes?) {
        if (homeNumRes != null){
            //好评率 = 好评数 * 100 / 评价数
            if (homeNumRes.evaluateNum != null && homeNumRes.evaluateNum != 0 && homeNumRes.praiseNum != null && homeNumRes.praiseNum != 0) {
                val num1 = BigDecimal(homeNumRes.praiseNum
                        ?: 0).multiply(BigDecimal(100))
                val num2 = num1.divide(BigDecimal(homeNumRes.evaluateNum!!), 2, BigDecimal.ROUND_HALF_UP)
                home_evaluate_rate.text = num2.min(BigDecimal(100)).toString()
                home_evaluate_rate_tag.visibility = View.VISIBLE
            } else {
                home_evaluate_rate_tag.visibility = View.GONE
            }
            // Null or zero totals leave the previous text in place rather than writing 0; the
            // monthly count below follows the same rule.
            if (homeNumRes.totalOrderNum != null && homeNumRes.totalOrderNum != 0) {
                home_order_all.text = homeNumRes.totalOrderNum.toString()

            }
            if (homeNumRes.monthNum != null && homeNumRes.monthNum != 0) {
                home_order_month.text = homeNumRes.monthNum.toString()
            }
        }
    }

    fun refresh(){
        // Four separate presenter requests; their results come back through the IHomeView
        // callbacks in this fragment.
        mPresenter.acceptListDoor()
        mPresenter.getHomeNum()
        mPresenter.refreshUserInfo()
        mPresenter.assistantDetail()
    }

    /**
     * Delivered on the main thread because the handler's presenter call leads to view updates;
     * user-info events reload only the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserEvent(updateUserInfoEvent: UpdateUserInfoEvent) {
         mPresenter.refreshUserInfo()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateOrderEvent(updateOrderEvent: UpdateOrderEvent) {
        // Order events reload the list and the counts, but not the user info.
        mPresenter.acceptListDoor()
        mPresenter.getHomeNum()
    }

    override fun onDestroyView() {
        // Undoes what initView set up, so neither EventBus nor the activity's pager keeps a
        // reference to this fragment after its view is destroyed.
        EventBus.getDefault().unregister(this)
        pageChangeListener?.let {
            activity?.findViewById<ForbiddenScrollViewPager>(R.id.my_pager)?.removeOnPageChangeListener(it)
        }
        pageChangeListener = null
        super.onDestroyView()
    }


    override fun getAssistantInfo(assistant: PeopleInfoEntity?) {
        // A missing assistant clears the stored id to an empty string; otherwise the id gets an
        // "mc" suffix, so an id of 42 is stored as "42mc".
        if (assistant == null){
            (context?.applicationContext as TcMedicalApplication).updateAssistantId("")
        }else {
            //修改当前助理id字段为 助理ID加上mc 标识
            (context?.applicationContext as TcMedicalApplication).updateAssistantId("${assistant.id}mc")
        }
    }


}
