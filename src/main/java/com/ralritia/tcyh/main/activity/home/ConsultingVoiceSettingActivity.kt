/*
 * Shows a screen for editing the weekly voice consultation schedule that is kept on the
 * application object, so the fragments and other screens work on the same InquirySetting instance.
 * initView creates a seven-day default when none exists, sets the on/off switch from the "isOpen"
 * intent extra, and builds one ViewPager tab per weekday. The save button runs saveData, which
 * validates, picks isVoice and sends the setting through the presenter. The presenter reports
 * success through saveDataSuccess, which sets canShut so that the overridden finish can close the
 * page.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.renbevan.customizeview.SwitchView
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.InquirySetting
import com.ralritia.provider.data.InquirySettingInfo
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.adapter.home.VoiceSettingFragmentAdapter
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.util.DateUtils

/**
 * 语音问诊设置
 */
@Route(path = "/home/consulting_voice_setting")
class ConsultingVoiceSettingActivity : BaseMvpActivity<HomeActivityPresenter>(), IHomeView {

    /**
     * The cast assumes the manifest declares TcMedicalApplication as the application class. The
     * setting held there outlives this activity.
     */
    private val appInfo: TcMedicalApplication by lazy {
        application as TcMedicalApplication
    }

    private var mFragmentAdapter: VoiceSettingFragmentAdapter? = null

    private val mTimeSettingList = ArrayList<String>()

    /**
     * Index of the tab whose title is bold. onPageSelected un-bolds this tab before it bolds the
     * newly selected one.
     */
    private var currPosition = 0

    //    选择是否可以关闭页面，（点击保存跳转按钮的时候可以关闭页面）
    private var canShut = false

    override fun initPresenter() {
        // Any presenter result, including saveDataSuccess, comes back through mRootView.
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    override fun initView() {
        if (appInfo.inquirySetting == null) {
            initValue()
        }

        setTitleText("语音问诊设置")

        val switchView = this.findViewById<SwitchView>(R.id.switchView)
        // The switch state comes from the caller's extra, defaulting to off, and not from the
        // stored isVoice. The visibility of the content below follows it.
        switchView.setOpened(this.intent.getBooleanExtra("isOpen", false))
        if (switchView.isOpened)
            voiceContentVisibility(View.VISIBLE)
        else
            voiceContentVisibility(View.GONE)

        initFragment()

        this.findViewById<SwitchView>(R.id.switchView)
            .setOnStateChangedListener(object : SwitchView.OnStateChangedListener{
                override fun toggleToOn(view: SwitchView?) {
                    //滑动到On状态
                    view?.toggleSwitch(true)
                    voiceContentVisibility(View.VISIBLE)
                    // In this setting 0 means voice is on and 1 means off. The listener writes it
                    // straight into the shared setting, and saveData works it out again.
                    appInfo.inquirySetting?.isVoice = 0
                }

                override fun toggleToOff(view: SwitchView?) {
                    //滑动到Off状态
                    view?.toggleSwitch(false)
                    voiceContentVisibility(View.GONE)
                    appInfo.inquirySetting?.isVoice = 1
                }
            })

        this.findViewById<TextView>(R.id.save_voice_setting).singleClick {
            saveData()
        }
    }

    private fun voiceContentVisibility(visibleType: Int) {
        val voiceContent = this.findViewById<LinearLayout>(R.id.voice_content)
        voiceContent.visibility = visibleType
    }

    /**
     * 当初次初始化是设置初值
     */
    private fun initValue() {
        val inquirySetting = InquirySetting()
        // The default starts with voice off, but every day gets isAdmission 0. checkData therefore
        // requires time slots, price and patient count for all seven days before a save succeeds.
        inquirySetting.isVoice = 1
        val list = ArrayList<InquirySettingInfo>()
        // weekDay values run 0 to 6, and each day's syncDate list starts with only its own index.
        for (i in 0..6) {
            val info = InquirySettingInfo()
            info.weekDay = i
            info.isAdmission = 0
            info.syncDay = DateUtils.getWeek(i)
            info.syncDate = ArrayList()
            info.syncDate?.add(i)
            list.add(info)
        }
        inquirySetting.inquiryDTOS = list
        appInfo.inquirySetting = inquirySetting
    }

    /**
     * 保存设置的内容
     */
    private fun saveData() {
        // initView fills the setting when it is null, so it is expected to be non-null here.
        val inquirySetting = appInfo.inquirySetting!!
        if (!checkData(inquirySetting)) {
            return
        }

        val switchView = this.findViewById<SwitchView>(R.id.switchView)

        if (!switchView.isOpened)
            inquirySetting.isVoice = 1
        else {
            inquirySetting.isVoice = 0

            // checkData has already rejected a null list, so this return is not reached after
            // validation passes.
            val list = inquirySetting.inquiryDTOS ?: return
            var isAllOpen = true
            // The loop checks whether any day has isAdmission 0. With the switch on but no such
            // day, isVoice falls back to 1. For example, seven days that all have isAdmission 1
            // are saved with voice off.
            for (item in list) {
                if (item.isAdmission == 0)
                    isAllOpen = false
            }
            if (isAllOpen)
                inquirySetting.isVoice = 1
        }

        saveInquirySetting(inquirySetting)
    }


    /**
     * 检查开启接诊的日期数据是否完整
     */
    private fun checkData(inquirySetting: InquirySetting) : Boolean {
        val inquiryDTOS = inquirySetting.inquiryDTOS ?: return false
        // Days are checked in list order, and only the first problem is shown. Only days with
        // isAdmission 0 need complete data.
        inquiryDTOS.forEach { item ->
            if (item.isAdmission == 0) {
                if (item.timeDefinitions.isNullOrEmpty()) {
                    ToastUtils.show("请设置${DateUtils.getWeek(item.weekDay)}的接诊时段再提交")
                    return false
                }
                if (item.admissionPrice == null) {
                    ToastUtils.show("请设置${DateUtils.getWeek(item.weekDay)}的接诊单价再提交")
                    return false
                }
                if (item.admissionNum == null) {
                    ToastUtils.show("请设置${DateUtils.getWeek(item.weekDay)}的单日接诊人数再提交")
                    return false
                }
                // The value is known to be non-null here because of the check above. A count of 0
                // or below is rejected.
                if (item.admissionNum!! < 1) {
                    ToastUtils.show("${DateUtils.getWeek(item.weekDay)}的接诊人数数据错误")
                    return false
                }
            }

        }
        return true
    }

    private fun initFragment() {
        mTimeSettingList.add("周一")
        mTimeSettingList.add("周二")
        mTimeSettingList.add("周三")
        mTimeSettingList.add("周四")
        mTimeSettingList.add("周五")
        mTimeSettingList.add("周六")
        mTimeSettingList.add("周日")
        mFragmentAdapter = VoiceSettingFragmentAdapter(supportFragmentManager, mTimeSettingList)
        this.findViewById<ViewPager>(R.id.vp_voice_setting).adapter = mFragmentAdapter
        // A limit of 6 keeps all seven day fragments alive, so edits on pages the user has left
        // stay in memory until save.
        this.findViewById<ViewPager>(R.id.vp_voice_setting).offscreenPageLimit = mTimeSettingList.size - 1

        this.findViewById<ViewPager>(R.id.vp_voice_setting).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Each SmartTabLayout tab view is cast to TextView. A custom tab layout of another
                // type would throw here.
                val tab = this@ConsultingVoiceSettingActivity.findViewById<SmartTabLayout>(R.id.tab_week).getTabAt(currPosition) as TextView
                tab.paint.isFakeBoldText = false
                val currTab = this@ConsultingVoiceSettingActivity.findViewById<SmartTabLayout>(R.id.tab_week).getTabAt(position) as TextView
                currTab.paint.isFakeBoldText = true
                currPosition = position
            }
        })
        this.findViewById<SmartTabLayout>(R.id.tab_week).setViewPager(findViewById<ViewPager>(R.id.vp_voice_setting))

        // onPageSelected does not fire for the first page shown, so tab 0 is made bold by hand.
        val tab = this@ConsultingVoiceSettingActivity.findViewById<SmartTabLayout>(R.id.tab_week).getTabAt(0) as TextView
        tab.paint.isFakeBoldText = true
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_consulting_voice_setting
    }

    override fun saveDataSuccess() {
        ToastUtils.show("语音问诊设置成功")
        // The list screen is opened before this screen closes. canShut must be true before finish
        // is called, or the unsaved-changes dialog would show.
        this.startActivity(Intent(this, ConsultingSettingListActivity::class.java))
        canShut = true
        finish()
    }

    /**
     * Every call to finish that happens before a successful save goes through the confirmation
     * dialog.
     */
    override fun finish() {
//        如果可以关闭页面
        if (canShut) {
            super.finish()
        } else {
            // The left callback closes without saving. The right callback validates and saves
            // through saveData. The page then closes only through saveDataSuccess.
            CommonDialog.newInstance("", "尚未保存设置的内容，是否离开？", true,"保存并离开", "不保存", onCancelClick = {
                super.finish()
            }, onClick = {
                saveData()
            }).show(supportFragmentManager, "")
        }
    }

    private fun saveInquirySetting(inquirySetting: InquirySetting) {
        // The request runs through the presenter. On success, saveDataSuccess is called.
        mPresenter.modifyInquiry(inquirySetting)
    }

}
