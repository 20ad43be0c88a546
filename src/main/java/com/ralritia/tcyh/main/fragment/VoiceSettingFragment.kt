/*
 * Edits one weekday's voice-consultation settings (on/off switch, hourly time slots, price,
 * patient count, and which other weekdays share them) and writes the changes into the shared
 * inquiry setting held by the application. onResume loads the day's entry from
 * appInfo.inquirySetting using the week argument, fills the views and rebuilds the hour
 * bookkeeping; the view listeners then edit currentSettingInfo and call syncData, which copies it
 * onto every day named in the sync text and publishes the list back. Four lists track hours:
 * startData and endData hold the start and end hours still free, while startUsedData and
 * endUsedData hold those taken by existing slots. refresh moves hours into the used lists,
 * recoveryData moves them back, and refreshProvider turns the free lists into the two picker
 * columns.
 */
package com.ralritia.tcyh.main.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.addapp.pickers.listeners.OnDismissListener
import cn.addapp.pickers.listeners.OnMoreItemPickListener
import cn.addapp.pickers.picker.CustomDataPicker
import com.blankj.utilcode.util.LogUtils
import com.renbevan.customizeview.SwitchView
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.deepCopy
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.Logger
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.fragment.BaseFragment
import com.ralritia.provider.data.InquirySetting
import com.ralritia.provider.data.InquirySettingInfo
import com.ralritia.provider.data.TimeDefinitions
import com.ralritia.provider.data.VoiceTimeSettingMultiItem
import com.ralritia.tcyh.R
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.adapter.mine.VoiceTimeAddAdapter
import com.ralritia.tcyh.util.DateUtils
import com.ralritia.tcyh.util.EditInputFilterUtil
import com.ralritia.tcyh.viewmodel.VoiceSettingViewModel
import com.ralritia.tcyh.widgets.VoiceTimeAddView
import kotlinx.android.synthetic.main.fragment_voice_setting.*
import java.math.BigDecimal

class VoiceSettingFragment : BaseFragment() {
    /**
     * The entry of inquirySetting.inquiryDTOS for this fragment's weekday, assigned in onResume;
     * it is the same object as the list element, so listeners writing to it change the shared list
     * directly.
     */
    private var currentSettingInfo: InquirySettingInfo? = null
    private var timePiker: CustomDataPicker? = null
    private var inquirySetting:InquirySetting?=null
    /**
     * Index into inquiryDTOS read from the arguments in onResume; it is also passed to the week
     * dialog as its initial selection.
     */
    internal var week = 0
    private val model: VoiceSettingViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app))
            .get(VoiceSettingViewModel::class.java) }
    private val appInfo:TcMedicalApplication by lazy {
        context?.applicationContext as TcMedicalApplication
    }
    override fun setContentLayout(): Int {
        return R.layout.fragment_voice_setting
    }

    /**
     * True while onResume writes into the price and count fields; the text watchers skip syncData
     * until it is set back to false at the end of onResume, so half-loaded values are not
     * published.
     */
    private var isRefresh = true

    override fun initView() {
        startData.addAll(data.subList(0, data.size - 1)).deepCopy()
        endData.addAll(data.subList(1, data.size)).deepCopy()
        model.inquirySettingInfo.observe(this, Observer<InquirySettingInfo> { })
        voice_add.setTimeAddListener(object : VoiceTimeAddAdapter.TimeAddClickListener {
            override fun add(position: Int, preHasSet: Boolean) {
                // A new slot may only be added once the previous one has a time; the picker then
                // inserts at position.
                if (preHasSet) {
                    refreshTimePiker(position, true)
                } else {
                    ToastUtils.show("请先设置前一个时间段")
                }
            }

            override fun setTime(timeTv: TextView, position: Int) {
                // Editing first returns the slot's hours to the free lists so the picker can offer
                // them again; if the picker is dismissed without a pick, its dismiss listener
                // marks them used again. Text "08:00-10:00" gives ["08:00", "10:00"].
                val list = timeTv.text.split("-")
                if (list.size == 2) {
                    recoveryData(list[0], list[1])
                }
                refreshTimePiker(position, false, list[0], list[1])
            }

            override fun delTime(timeTv: TextView) {
                // Deleting frees the slot's hours and clears its text, then syncData republishes
                // the time string without it.
                val list = timeTv.text.split("-")
                if (list.size == 2) {
                    recoveryData(list[0], list[1])
                    timeTv.text = ""
                }
                syncData()
            }

        })
        // Starts hidden; onResume sets the real visibility from isAdmission.
        visibility(View.GONE)

        voice_switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                view?.toggleSwitch(true)
                visibility(View.VISIBLE)
                // isAdmission is 0 when consultation is on and 1 when it is off, matching the
                // check in onResume.
                currentSettingInfo?.isAdmission = 0
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.toggleSwitch(false)
                visibility(View.GONE)
                currentSettingInfo?.isAdmission = 1
            }
        })
        //单价设置
        EditInputFilterUtil.setFilter(voice_unit_price, 4, 2)
        voice_synchronization_week.singleClick {
            val weekDaysDialog = SelectWeekDaysDialog()
            weekDaysDialog.setInitData(resources.getStringArray(R.array.week_array), week)
            weekDaysDialog.setSelectSureListener(object : SelectWeekDaysDialog.SelectSureListener {
                override fun getSelectWeekDays(selectArray: ArrayList<Int>?) {
                    //刷新当前页面数据
                    val builder = StringBuilder()
                    // Each selected index becomes a weekday name followed by a space; syncData
                    // later splits this text on spaces and uses it both as syncDay and to decide
                    // which days receive the copy.
                    selectArray?.forEach {
                        builder.append(DateUtils.getWeek(it)).append(" ")
                    }
                    voice_synchronization_week.text = builder

                    syncData()  //刷新全局数据
                }
            })
            weekDaysDialog.show(childFragmentManager, "SelectWeekDaysDialog")
        }
        voice_unit_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // The price is stored in hundredths, so "12.5" becomes 1250; BigDecimal avoids
                    // floating-point rounding on the way.
                    currentSettingInfo?.admissionPrice = BigDecimal(s.toString()).multiply(BigDecimal(100)).toInt()
                } else {
                    currentSettingInfo?.admissionPrice = null
                }
                if (!isRefresh) {
                    syncData()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        voice_people_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // Empty text stores null rather than 0.
                    currentSettingInfo?.admissionNum = s.toString().toInt()
                } else {
                    currentSettingInfo?.admissionNum = null
                }
                if (!isRefresh) {
                    syncData()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /** 刷新上面几个步骤的修改，并将跟当前设置的同步 **/
    internal fun syncData() {
        // The body runs only when the sync-days text is non-empty; with nothing selected no field
        // is published.
        val syn = voice_synchronization_week.text.toString()
        val s = syn.trim()
        if (s.isNotEmpty()) {
            currentSettingInfo?.syncDay = s
            currentSettingInfo?.syncDate = arrayListOf()
            s.split(" ").forEach { str ->
                currentSettingInfo?.syncDate?.add(DateUtils.getIndex(str))
            }
            currentSettingInfo?.admissionTime = voice_add.getTimeString()
            if (currentSettingInfo?.admissionTime != null) {
                // Each comma-separated slot becomes a TimeDefinitions with the ":00" suffix
                // stripped, e.g. "08:00-10:00" gives from "08" and to "10"; convertDate maps these
                // back in onResume.
                val times = currentSettingInfo?.admissionTime!!.split(",")
                currentSettingInfo?.timeDefinitions = arrayListOf()
                times.forEach {
                    val strings = it.replace(":00","").split("-")
                    if (strings.size == 2) {
                        currentSettingInfo?.timeDefinitions!!.add(TimeDefinitions(
                            from = strings[0],
                            to = strings[1]
                        ))
                    }
                }
            }
            //同步修改一周中各天的设置
            inquirySetting?.inquiryDTOS!!.forEach {
                // Days whose name appears in the sync text receive every field of the current day;
                // syncDate and timeDefinitions are assigned by reference, so those days share the
                // same list objects.
                if (s.contains(DateUtils.getWeek(it.weekDay))) {
                    it.syncDay = currentSettingInfo?.syncDay
                    it.syncDate = currentSettingInfo?.syncDate
                    it.admissionTime = currentSettingInfo?.admissionTime
                    it.timeDefinitions = currentSettingInfo?.timeDefinitions
                    it.admissionNum = currentSettingInfo?.admissionNum
                    it.admissionPrice = currentSettingInfo?.admissionPrice
                    it.isAdmission = currentSettingInfo?.isAdmission
                } else {
                    // Other days keep their settings, but their own sync list loses any day now
                    // claimed here: syncDay is rebuilt from syncDate, names present in the current
                    // text are dropped, and syncDate is re-derived from the remaining names.
                    if (!it.syncDate.isNullOrEmpty()) {
                        val day = StringBuilder()
                        it.syncDate?.forEach { sync ->
                            day.append(DateUtils.getWeek(sync)).append(" ")
                        }
                        it.syncDay = day.toString().trim()
                        val syncsArray = it.syncDay?.split(" ")
                        val builder = StringBuilder()
                        syncsArray?.forEach { dayName ->
                            if (!s.contains(dayName)) {
                                builder.append(dayName).append(" ")
                            }
                        }
                        it.syncDay = builder.toString().trim()
                        it.syncDate = arrayListOf()
                        it.syncDay?.split(" ")?.forEach { str ->
                            it.syncDate?.add(DateUtils.getIndex(str))
                        }
                    }
                }
            }
            // Publishes the edited list on the application object, which is where onResume reads
            // it from.
            appInfo.inquirySetting?.inquiryDTOS = inquirySetting?.inquiryDTOS!!
        }
    }

    /**
     * 拿回被删除的数据
     */
    private fun recoveryData(startTime: String, endTime: String) {
        // Acts only when the slot's start hour is currently marked used. Start hours from
        // startTime up to but excluding endTime go back into startData, and end hours after
        // startTime up to and including endTime go back into endData. Each run is inserted after
        // every entry not later than startTime, which keeps both lists sorted. For 08:00-10:00,
        // 08:00 and 09:00 return to the starts, and 09:00 and 10:00 return to the ends.
        if (startUsedData.contains(startTime)) {
            val subStart = data.subList(data.indexOf(startTime), data.indexOf(endTime))
            var firstIndex = 0
            for (t in startData) {
                // Zero-padded "HH:00" strings compare in time order, so string comparison is
                // enough here.
                if (t.compareTo(startTime) <= 0) {
                    firstIndex++
                } else {
                    break
                }
            }
            subStart.forEach {
                startData.add(firstIndex, it)
                startUsedData.remove(it)
                firstIndex++
            }

            val subEnd = data.subList(data.indexOf(startTime) + 1, data.indexOf(endTime) + 1)
            var firstEndIndex = 0
            for (t in endData) {
                if (t.compareTo(startTime) <= 0) {
                    firstEndIndex++
                } else {
                    break
                }
            }
            subEnd.forEach {
                endData.add(firstEndIndex, it)
                endUsedData.remove(it)
                firstEndIndex++
            }

        }

    }

    /**
     * Free start and end hours, reset in onResume; starts run from 00:00 to 23:00 and ends from
     * 01:00 to 24:00, so a slot cannot begin and end at the same hour.
     */
    private var startData: MutableList<String> = mutableListOf()
    private var endData: MutableList<String> = mutableListOf()

    /**
     * 初始化数据
     */
    private val data: List<String> by lazy {
        // The 25 hours "00:00" to "24:00", zero-padded so their string order is their time order.
        val dateList = mutableListOf<String>()
        for (i in 0..9) {
            dateList.add("0$i:00")
        }
        for (i in 10..24) {
            dateList.add("$i:00")
        }
        dateList
    }
    /**
     * Maps hours stored in TimeDefinitions, with or without a leading zero, back to picker
     * strings; from "8" and to "12" give "08:00-12:00". A key that is not listed yields null.
     */
    private val convertDate = hashMapOf(
        "0" to "00:00",
        "1" to "01:00",
        "2" to "02:00",
        "3" to "03:00",
        "4" to "04:00",
        "5" to "05:00",
        "6" to "06:00",
        "7" to "07:00",
        "8" to "08:00",
        "9" to "09:00",
        "00" to "00:00",
        "01" to "01:00",
        "02" to "02:00",
        "03" to "03:00",
        "04" to "04:00",
        "05" to "05:00",
        "06" to "06:00",
        "07" to "07:00",
        "08" to "08:00",
        "09" to "09:00",
        "10" to "10:00",
        "11" to "11:00",
        "12" to "12:00",
        "13" to "13:00",
        "14" to "14:00",
        "15" to "15:00",
        "16" to "16:00",
        "17" to "17:00",
        "18" to "18:00",
        "19" to "19:00",
        "20" to "20:00",
        "21" to "21:00",
        "22" to "22:00",
        "23" to "23:00",
        "24" to "24:00"
    )

    /**
     * Hours taken by the slots already set, kept sorted; refreshData removes them from startData
     * and endData.
     */
    private var startUsedData: MutableList<String> = mutableListOf()
    private var endUsedData: MutableList<String> = mutableListOf()
    /**
     * 刷新数据,主要是让开始时间和结束时间挨着走
     */
    private fun refreshTimePiker(position: Int, isAdd: Boolean, startTime: String? = null, endTime: String? = null) {
        // A new picker is built each time so its columns reflect the hours that are free at that
        // moment.
        timePiker = CustomDataPicker(activity, refreshProvider())
        timePiker?.setTitleText("选择接诊时段")
        timePiker?.setColumnWeight(0.6f, 0.4f)
        timePiker?.setLabel("─", "")
        timePiker?.setOnMoreItemPickListener(object : OnMoreItemPickListener<Any> {
            override fun onItemPicked(first: Any?, second: Any?, third: Any?) {
                if (isAdd) {
                    voice_add.addTime(position, "$first-$second")
                    Logger.e("voiceSetting新增:$first-$second")
                } else {
                    voice_add.setData(position, "$first-$second")
                    Logger.e("voiceSetting编辑:$first-$second")
                }
                // Marks the picked range as used so it disappears from later pickers.
                refresh(first, second)
                //设置时间数据
                currentSettingInfo?.admissionTime = voice_add.getTimeString()
                //刷新全局数据源
                syncData()
            }
        })
        timePiker?.setOnDismissListener(object : OnDismissListener<Any> {
            override fun onDismiss(first: Any?, second: Any?, third: Any?) {
                if (!isAdd) {
                    Logger.e("voiceSetting编辑取消:$startTime-$endTime")
                    refresh(startTime, endTime)
                }
            }
        })
        // When no start or end hour is free, the picker is configured but never shown.
        if (startData.isEmpty() || endData.isEmpty()) {
            return
        }
        timePiker?.setSelectedItem(startData[0], endData[0])
        timePiker?.show()
    }

    /** 设置页面是否可见 **/
    private fun visibility(visibility: Int) {
        // These views are hidden when consultation is switched off; their values stay in
        // currentSettingInfo.
        voice_add.visibility = visibility
        layout_1.visibility = visibility
        layout_2.visibility = visibility
        layout_3.visibility = visibility
        layout_4.visibility = visibility
        voice_synchronization_week.visibility = visibility
        voice_people_number.visibility = visibility
    }

    /**
     * 刷新选择列表数据
     */
    private fun refresh(t1: Any?, t2: Any?) {
        Logger.e("刷新前:")
        // Inserts start hours from t1 up to but excluding t2 into startUsedData, and end hours
        // after t1 through t2 into endUsedData. Each goes after the entries not later than t1, and
        // hours already present are skipped. For example, 08:00-10:00 adds 08:00 and 09:00 as used
        // starts and 09:00 and 10:00 as used ends. refreshData then removes them from the free
        // lists.
        var firstIndex = 0
        for (t in startUsedData) {
            if (t.compareTo(t1.toString()) <= 0) {
                firstIndex++
            } else {
                break
            }
        }
        // Start hours are added only when t1 is one of the known hours.
        if (data.indexOf(t1) != -1) {
            data.subList(data.indexOf(t1), data.indexOf(t2)).forEach {
                if (!startUsedData.contains(it)) {
                    startUsedData.add(firstIndex, it)
                    firstIndex++
                }
            }
        }

        var firstEnd = 0
        for (t in endUsedData) {
            if (t.compareTo(t1.toString()) <= 0) {
                firstEnd++
            } else {
                break
            }
        }
        data.subList(data.indexOf(t1) + 1, data.indexOf(t2) + 1).forEach {
            if (!endUsedData.contains(it)) {
                endUsedData.add(firstEnd, it)
                firstEnd++
            }
        }
        refreshData()
    }

    /**
     * 输出打印数据
     */
    private fun print() {
        var str = ""
        startData.forEach {
            str += "$it,"
        }
        Logger.e("startData:$str")

        var end = ""
        endData.forEach {
            end += "$it,"
        }
        Logger.e("endData:$end")

        var startAll = ""
        startUsedData.forEach {
            startAll += "$it,"
        }
        Logger.e("startUsedData:$startAll")

        var endAll = ""
        endUsedData.forEach {
            endAll += "$it,"
        }
        Logger.e("endUsedData:$endAll")
    }

    /**
     * 构建数据
     */
    private fun refreshProvider(): CustomDataPicker.DefaultDataProvider {
        // Removes used hours first, so both columns show free hours only.
        refreshData()
        val secondList = mutableListOf<MutableList<String>>()
        val firstList = mutableListOf<String>()
        startData.forEach {
            firstList.add(it)
            val secondValueLit = mutableListOf<String>()
            var firstIndex = 0
            // The second column for a start hour lists the free end hours after it, stopping at
            // the first gap. With start 08:00 and free ends 09:00, 10:00, 11:00 and 14:00, the
            // list is 09:00, 10:00, 11:00. At 14:00 the expected hour is 12, so the loop breaks,
            // and a slot cannot span hours that are already taken.
            for (data in endData) {
                if (data.compareTo(it) > 0) {
                    val string = data.split(":")[0].toInt()
                    if (firstIndex == 0) {
                        secondValueLit.add(data)
                    } else {
                        if (firstIndex != 0 && ++firstIndex == string) {
                            secondValueLit.add(data)
                        } else {
                            break
                        }
                    }
                    firstIndex = string
                }
            }
            secondList.add(secondValueLit)
        }
        return CustomDataPicker.DefaultDataProvider(firstList, secondList, null)
    }

    /** 刷新源可选数据（从源数据中移除已选数据） **/
    private fun refreshData() {
        // Removes by value; hours that are not present are ignored.
        for (index in startUsedData) {
            startData.remove(index)
        }
        for (index in endUsedData) {
            endData.remove(index)
        }
        Logger.e("刷新后:")
    }

    companion object {
        private const val KEY_WEEK = "week"

        @JvmStatic
        fun newInstance(week: Int): VoiceSettingFragment {
            val fragment = VoiceSettingFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_WEEK, week)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        model.inquirySettingInfo.value?.weekDay  = arguments!!.getInt(VoiceSettingFragment.KEY_WEEK, 1)
        inquirySetting = appInfo.inquirySetting
        week = arguments!!.getInt(VoiceSettingFragment.KEY_WEEK,0)
        isRefresh = true
        // week indexes inquiryDTOS, so the global setting and its list must already exist with an
        // entry at that index, or this line throws.
        currentSettingInfo = inquirySetting?.inquiryDTOS!![week]
        if (currentSettingInfo?.isAdmission == 0) {
            voice_switchView.isOpened = true
            visibility(View.VISIBLE)
        } else {
            voice_switchView.isOpened = false
            visibility(View.GONE)
        }
        // A day with no sync list is synced only with itself.
        if (currentSettingInfo?.syncDate == null) {
            currentSettingInfo?.syncDate = arrayListOf()
            currentSettingInfo?.syncDate?.add(week)
            currentSettingInfo?.syncDay = DateUtils.getWeek(week)
        }
        val sync = StringBuffer()
        currentSettingInfo?.syncDate?.forEach {
            sync.append(DateUtils.getWeek(it)).append(" ")
        }
        // Drops the trailing space left by the loop.
        if (sync.lastIndexOf(" ") != -1) {
            sync.deleteCharAt(sync.lastIndexOf(" "))
        }
        voice_synchronization_week.text = sync.toString()
        currentSettingInfo?.syncDay = sync.toString()
        // The hour bookkeeping is rebuilt from scratch on each resume: all hours start free, then
        // each stored slot is marked used through refresh.
        startUsedData.clear()
        endUsedData.clear()
        startData.clear()
        startData.addAll(data.subList(0, data.size - 1))
        endData.clear()
        endData.addAll(data.subList(1, data.size))
        val timeList = mutableListOf<VoiceTimeSettingMultiItem>()
        //convert date
        currentSettingInfo?.timeDefinitions?.forEach {
            val timeType = VoiceTimeSettingMultiItem()
            timeType.time = convertDate[it.from] + "-" + convertDate[it.to]
            LogUtils.d("""data=${timeType.time},${it.from},${it.to}""")
            timeList.add(timeType)
            if (timeType.time.contains("-")) {
                val split = timeType.time.split("-")
                refresh(split[0], split[1])
            }
        }
        voice_add.clearAllTime(currentSettingInfo?.isHaveTime)
        voice_add.addAllTime(timeList)
        if (currentSettingInfo?.admissionPrice != null) {
            voice_unit_price.setText(MoneyUtils.formatMoney(currentSettingInfo?.admissionPrice?.toLong()))
        } else {
            voice_unit_price.setText("")
        }
        voice_people_number.setText(currentSettingInfo?.admissionNum?.toString())
        // From here on, edits to the price and count fields trigger syncData.
        isRefresh = false
    }


}
