/*
 * Screen for the image-text consultation settings: the daily admission hours, the weekdays and the
 * price. initView wires up the two hour pickers and the seven day toggles, then asks the presenter
 * for the saved settings, which come back through advisory() to fill the form. Both save buttons
 * run checkData and send a ConsultingSettingRes with flag 0 or 1. saveSettingSuccess then marks
 * the user as set up and opens the screen that matches that flag. Shared state is selectWeek,
 * which holds the labels of the checked days, and currStartList/currEndList, which hold the items
 * each picker shows now.
 */
package com.ralritia.tcyh.main.activity.home

import android.content.Intent
import android.widget.CheckedTextView
import android.widget.TextView
import cn.addapp.pickers.listeners.OnItemPickListener
import cn.addapp.pickers.listeners.OnSingleWheelListener
import cn.addapp.pickers.picker.SinglePicker
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.provider.data.response.ConsultingSettingRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.presenter.HomeActivityPresenter
import com.ralritia.tcyh.main.view.IHomeView
import com.ralritia.tcyh.util.EditInputFilterUtil
import kotlinx.android.synthetic.main.activity_consulting_setting.*

@Route(path = "/home/consulting_setting")
class ConsultingSettingActivity : BaseMvpActivity<HomeActivityPresenter>(), IHomeView {

    // Read from the "isOpen" intent extra and only passed on to the voice setting screen when flag
    // 1 is saved.
    private var isVoiceOpen = false

    // Maps a displayed time such as "08:00" to its hour
    val weekData: Map<String, Int> by lazy {
        // The hours run over 0..24 inclusive, so there are 25 keys, "00:00" to "24:00"; for
        // example "09:00" maps to 9. The linked map keeps that order.
        val map = linkedMapOf<String, Int>()
        for (hour in 0..24) {
            map[if (hour < 10) "0$hour:00" else "$hour:00"] = hour
        }
        map
    }

    // Same strings in the same order as weekData, so an item's index equals its hour; the pick
    // listeners use data.indexOf for this.
    val data: ArrayList<String> by lazy {
        val list = arrayListOf<String>()
        for (hour in 0..24) {
            list.add(if (hour < 10) "0$hour:00" else "$hour:00")
        }
        list
    }

    private val startDialog by lazy {
        // The start picker leaves out "24:00" and the end picker leaves out "00:00", so a start
        // can never be the last hour and an end never the first.
        SinglePicker(this, data.subList(0, data.size - 1) as MutableList<String>)
    }

    private val endDialog by lazy {
        SinglePicker(this, data.subList(1, data.size) as MutableList<String>)
    }

    var selectWeek = arrayListOf<String>()

    // These track what each picker lists at the moment, so that selectedIndex is worked out
    // against the shown items and not against the full data list.
    private var currStartList: List<String> = data.subList(0, data.size - 1)

    private var currEndList: List<String> = data.subList(1, data.size)

    override fun setContentLayoutId(): Int {
        return R.layout.activity_consulting_setting
    }

    override fun initView() {
        setTitleText("图文问诊设置")
        EditInputFilterUtil.setFilter(price_image, 4, 2)
        initDialog()
        isVoiceOpen = intent.getBooleanExtra("isOpen", false)
        initWeekView()
        save_consulting_setting.singleClick {
            // Flag 0 comes back in saveSettingSuccess and leads to the settings list screen. The
            // !! lookups are reached only after checkData has confirmed both times are non-empty,
            // and those texts are only ever set in the "HH:00" key format.
            if (checkData()) {
                //保存并去完成
                mPresenter.saveAdvisory(ConsultingSettingRes().apply {
                    admissionStart = weekData[accept_start_time.text]!!
                    admissionEnd = weekData[accept_end_time.text]!!
                    graphicInquiry = MoneyUtils.moneyToCent(price_image.text.toString()).toLong()
                    availableDayOfWeek = getAdmissionWeekParam()
                }, 0)
            }
        }
        save_consulting_voice_setting.singleClick {
            // Same payload as the button above, but flag 1 leads on to the voice setting screen.
            if (checkData()) {
                //保存并去设置语音
                mPresenter.saveAdvisory(ConsultingSettingRes().apply {
                    admissionStart = weekData[accept_start_time.text]!!
                    admissionEnd = weekData[accept_end_time.text]!!
                    graphicInquiry = MoneyUtils.moneyToCent(price_image.text.toString()).toLong()
                    availableDayOfWeek = getAdmissionWeekParam()
                }, 1)
            }
        }
        // The reply arrives asynchronously in advisory().
        mPresenter.getAdvisory()
    }

    private fun initDialog() {
        startDialog.setTitleText("选择开始时间")
        startDialog.setOnItemPickListener(object : OnItemPickListener<String> {
            override fun onItemPicked(index: Int, item: String?) {
                accept_start_time.text = item
                // The end picker is narrowed to hours after the chosen start: picking "08:00"
                // (index 8) leaves "09:00" to "24:00".
                currEndList = data.subList(data.indexOf(item) + 1, data.size)
                endDialog.setItems(currEndList)
            }
        })
        //选中监听
        startDialog.setOnSingleWheelListener(object : OnSingleWheelListener {
            override fun onWheeled(index: Int, item: String?) {
                // A plain string comparison works here because every item is a zero-padded,
                // fixed-width "HH:00". It only shows a toast while scrolling and does not block
                // the pick.
                if (accept_end_time.text.isNotEmpty() && item!! >= accept_end_time.text.toString()) {
                    ToastUtils.show("开始时间不能大于或等于结束时间")
                }
            }
        })
        accept_start_time.singleClick {
            // Preselects the current value within the list the picker shows now.
            if (accept_start_time.text.toString().isNotEmpty()) {
                startDialog.selectedIndex = currStartList.indexOf(accept_start_time.text.toString())
            }
            startDialog.show()
        }

        endDialog.setTitleText("选择结束时间")
        endDialog.setOnItemPickListener(object : OnItemPickListener<String> {
            override fun onItemPicked(index: Int, item: String?) {
                accept_end_time.text = item
                // Picking "18:00" (index 18) leaves the start picker with "00:00" to "17:00".
                currStartList = data.subList(0, data.indexOf(item))
                startDialog.setItems(currStartList)
            }
        })
        //选中监听
        endDialog.setOnSingleWheelListener(object : OnSingleWheelListener {
            override fun onWheeled(index: Int, item: String?) {
                if (accept_start_time.text.isNotEmpty() && accept_start_time.text.toString() >= item!!) {
                    ToastUtils.show("结束时间不能小于或等于开始时间")
                }
            }
        })
        accept_end_time.singleClick {
            if (accept_end_time.text.toString().isNotEmpty()) {
                endDialog.selectedIndex = currEndList.indexOf(accept_end_time.text.toString())
            }
            endDialog.show()
        }
    }

    // Keeps the order in which the days were checked; each label is turned into its index by
    // convertWeek.
    private fun getAdmissionWeekParam(): ArrayList<Int> {
        val weekParamList = arrayListOf<Int>()
        for (param in selectWeek) {
            weekParamList.add(convertWeek(param))
        }
        return weekParamList
    }

    // Monday maps to 0 and Sunday to 6, the same numbering advisory() uses to check the boxes; any
    // other label falls back to 0.
    private fun convertWeek(week: String): Int {
        when (week) {
            "星期一" -> return 0
            "星期二" -> return 1
            "星期三" -> return 2
            "星期四" -> return 3
            "星期五" -> return 4
            "星期六" -> return 5
            "星期日" -> return 6
            else -> return 0
        }
    }

    // The order check runs first and only when both texts are known hours, so start 18 with end 9
    // is rejected here. After that, the empty checks run in order: days, start, end, price. The
    // first failure shows its toast and returns false.
    private fun checkData(): Boolean {
        if (weekData[accept_start_time.text.toString()] != null && weekData[accept_end_time.text.toString()] != null
            && weekData[accept_start_time.text.toString()]!! >= weekData[accept_end_time.text.toString()]!!
        ) {
            ToastUtils.show("开始时间不能大于或等于结束时间")
            return false
        }
        return when {
            selectWeek.isEmpty() -> {
                ToastUtils.show("请选择接诊日期")
                false
            }
            accept_start_time.text.isEmpty() -> {
                ToastUtils.show("请选择接诊开始时间")
                false
            }
            accept_end_time.text.isEmpty() -> {
                ToastUtils.show("请选择接诊结束时间")
                false
            }
            price_image.text.isEmpty() -> {
                ToastUtils.show("请输入问诊单价")
                false
            }
            else -> return true
        }
    }

    // The presenter is given this view both through its constructor and through mRootView.
    override fun initPresenter() {
        mPresenter = HomeActivityPresenter(this)
        mPresenter.mRootView = this
    }

    // This only attaches click handlers; no box is checked here.
    private fun initWeekView() {
        toggle(select_monday)
        toggle(select_tuesday)
        toggle(select_wednesday)
        toggle(select_thursday)
        toggle(select_friday)
        toggle(select_saturday)
        toggle(select_sunday)
    }

    // Flips the box, then adds or removes its label text in selectWeek so the list follows what is
    // checked.
    private fun toggle(textView: CheckedTextView) {
        textView.apply {
            singleClick {
                textView.toggle()
                if (textView.isChecked) {
                    selectWeek.add(textView.text.toString())
                } else {
                    selectWeek.remove(textView.text.toString())
                }
            }
        }
    }

    // The flag is the one passed to saveAdvisory. The cached user info gets isSetUp = 2 and is
    // saved through UserInfoHelper before moving on. finish() keeps this screen off the back
    // stack.
    override fun saveSettingSuccess(flag:Int) {
        val instance = (application as BaseApplication).mUserInfoRes
        instance.isSetUp = 2
        UserInfoHelper.updateUserInfo(instance, this, false)
        if (flag == 0) {
            ToastUtils.show("咨询设置已保存")
            startActivity(Intent(this, ConsultingSettingListActivity::class.java))
        } else {
            startActivity(Intent(this, ConsultingVoiceSettingActivity::class.java).apply {
                putExtra("isOpen", isVoiceOpen)
            })
        }
        finish()
    }

    // A null reply leaves the form blank. Hours are zero-padded to match the weekData keys, so 8
    // becomes "08:00" and 14 becomes "14:00".
    override fun advisory(consultingSettingRes: ConsultingSettingRes?) {
        consultingSettingRes?.let {
            it.admissionStart?.let {
                if (it < 10) {
                    accept_start_time.text = "0" + consultingSettingRes.admissionStart.toString() + ":00"
                } else {
                    accept_start_time.text = consultingSettingRes.admissionStart.toString() + ":00"
                }
            }
            it.admissionEnd?.let {
                if (it < 10) {
                    accept_end_time.text = "0" + consultingSettingRes.admissionEnd.toString() + ":00"
                } else {
                    accept_end_time.text = consultingSettingRes.admissionEnd.toString() + ":00"
                }
            }
            // The price text is built by MoneyUtils.formatMoneyNull, and the cursor is then moved
            // to the end of the field.
            price_image.setText(MoneyUtils.formatMoneyNull(consultingSettingRes.graphicInquiry), TextView.BufferType.NORMAL)
            price_image.setSelection(price_image.length())
            // Each day index checks its box and adds that box's label to selectWeek; values
            // outside 0..6 match no branch and are ignored.
            for (dayOfWeek in consultingSettingRes.availableDayOfWeek) {
                when (dayOfWeek) {
                    0 -> {
                        select_monday.isChecked = true
                        selectWeek.add(select_monday.text.toString())
                    }
                    1 -> {
                        select_tuesday.isChecked = true
                        selectWeek?.add(select_tuesday.text.toString())
                    }
                    2 -> {
                        select_wednesday.isChecked = true
                        selectWeek.add(select_wednesday.text.toString())
                    }
                    3 -> {
                        select_thursday.isChecked = true
                        selectWeek.add(select_thursday.text.toString())
                    }
                    4 -> {
                        select_friday.isChecked = true
                        selectWeek.add(select_friday.text.toString())
                    }
                    5 -> {
                        select_saturday.isChecked = true
                        selectWeek.add(select_saturday.text.toString())
                    }
                    6 -> {
                        select_sunday.isChecked = true
                        selectWeek.add(select_sunday.text.toString())
                    }
                }
            }
        }

    }

}
