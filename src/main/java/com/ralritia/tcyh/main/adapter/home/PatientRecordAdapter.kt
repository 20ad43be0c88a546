/*
 * Binds each consultation order of a patient into a list row, showing its start time, a status
 * tag, the consultation kind and the disease description, and registers the row's two buttons for
 * child-click callbacks. Rows with status 202 also get a live countdown to 24 hours after the
 * start time. countDown drives that countdown with an Rx interval that writes into the row's text
 * view once a second. Each running timer is tracked both in timersByPosition and in the text
 * view's tag, so a rebind of the same position or of a recycled view disposes the old timer before
 * a new one starts. The hosting context must be a PatientDetailActivity, whose destroy event ends
 * every timer.
 */
package com.ralritia.tcyh.main.adapter.home

import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.utils.SchedulerUtils
import com.ralritia.basemodule.utils.Time
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.home.PatientDetailActivity
import com.ralritia.tcyh.util.ConvertUtil
import com.ralritia.tcyh.util.DateUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

//患者记录适配器
class PatientRecordAdapter(data: MutableList<OrderRes>) :
    BaseQuickAdapter<OrderRes, BaseViewHolder>(R.layout.item_patient_detail, data) {

    /**
     * Keyed by the item's index in data, this holds the latest timer started for that index so
     * that a later bind can dispose it.
     */
    private val timersByPosition = mutableMapOf<Int, Disposable>()

    override fun convert(helper: BaseViewHolder?, item: OrderRes?) {
        helper?.apply {
            val view = this.itemView
            if (item != null) {
                //会诊时间
                view.findViewById<TextView>(R.id.patient_detail_time).apply {
                    text = DateUtils.getNewDateString(item.startTime)
                }
                // Status 202 counts as in progress. Every other value is shown as finished, with
                // 301 labelled complete and any other code labelled cancelled. Each branch sets
                // the countdown views' visibility, because a recycled row keeps the visibility
                // from its previous item.
                when(item.status){
                    //进行中
                    202->{
                        view.findViewById<TextView>(R.id.patient_detail_remaining_time_tag).visibility  = View.VISIBLE
                        view.findViewById<TextView>(R.id.patient_detail_remaining_time).visibility  = View.VISIBLE
                        view.findViewById<TextView>(R.id.patient_detail_all_time).text = ""
                        view.findViewById<CheckedTextView>(R.id.patient_detail_status).apply {
                            isChecked = true
                            text = "进行中"
                        }
                        //剩余时间
                        val afterTime = DateUtils.getAfterTime(item.startTime, 24, DateUtils.HOUR_ADD_UNIT)
                        // The deadline is the start time plus 24 hours. countDown subtracts the
                        // current time in seconds from it, so this value is treated as seconds.
                        countDown(afterTime, view.findViewById(R.id.patient_detail_remaining_time), data.indexOf(item))
                    }
                    else->{
                        view.findViewById<TextView>(R.id.patient_detail_remaining_time_tag).visibility  = View.GONE
                        view.findViewById<TextView>(R.id.patient_detail_remaining_time).visibility  = View.GONE
                        view.findViewById<CheckedTextView>(R.id.patient_detail_status).apply {
                            isChecked = false
                            text = if (item.status == 301) "已完成" else "已取消"
                        }
                        //通话时长
                        when(item.type){
                            // Only voice consultations (type 2) show a call duration, which is
                            // converted from seconds by secondToTime.
                            2->{
                                view.findViewById<TextView>(R.id.patient_detail_all_time).text = "通话时长：${ConvertUtil.staticFun.secondToTime(item.callDuration)}"
                            }
                            else->{
                                view.findViewById<TextView>(R.id.patient_detail_all_time).text = ""
                            }
                        }
                    }
                }

                when (item.type) {
                    1 -> {
                        view.findViewById<TextView>(R.id.patient_detail_type).text = "图文问诊"
                    }
                    2 -> {
                        view.findViewById<TextView>(R.id.patient_detail_type).text = "语音问诊"
                    }
                    3 -> {
                        view.findViewById<TextView>(R.id.patient_detail_type).text = "扫码问诊"
                    }
                    else -> {
                        view.findViewById<TextView>(R.id.patient_detail_type).text = ""
                    }
                }
                //疾病描述
                view.findViewById<TextView>(R.id.patient_detail_des).text =    "病情描述：${item.diseaseDescription}"
                // Clicks on these two buttons reach the adapter's item-child-click listener. They
                // are registered for every bound non-null item, whatever its status.
                addOnClickListener(R.id.patient_detail_consultation_view_bt)
                addOnClickListener(R.id.patient_detail_evaluate_bt)
            }
        }
    }
    /**
     * 倒计时逻辑
     */
    fun countDown(endTime: Long?, timeTextView: TextView, position: Int) {
        // With a null deadline no timer starts, and the text view keeps whatever it last showed.
        if (endTime == null) return
        // This is the remaining whole seconds. For example, an end of 1000 with the clock at
        // 997400 ms gives 1000 − 997 = 3.
        val time = endTime - (System.currentTimeMillis() / 1000)
        // Stop the timer still writing into this text view, whichever item started it.
        (timeTextView.tag as? Disposable)?.dispose()
        // If the end has passed, no timer starts and the remaining-time text shows zero.
        if (time > 0) {
            // A timer still registered for this index, for example from an earlier bind of the
            // same item, is stopped so that it no longer writes into the row.
            if (timersByPosition.containsKey(position)) {
                timersByPosition[position]?.dispose()
            }
            // The interval emits 0 through time−1, the first value at once and then one per
            // second. The text shows time minus the emitted value, so a time of 3 displays 3, 2
            // and then 1 second before completing. Emissions stop on the activity's destroy event,
            // and the cast throws if mContext isn't a PatientDetailActivity.
            val timer = Flowable.intervalRange(0, time, 0, 1, TimeUnit.SECONDS)
                .compose(SchedulerUtils.io2Main())
                .compose((mContext as PatientDetailActivity).bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext {
                    timeTextView.text = Time(0, 0, (time - it).toInt()).toString()
                }
                .doOnComplete {}
                .subscribe()

            // Both references are stored. The map catches a rebind of the same position, and the
            // tag catches a recycled view that is bound to another position.
            timersByPosition[position] = timer
            timeTextView.tag = timer
        } else {
            timeTextView.text = Time(0, 0, 0).toString()
        }
    }
}
