/*
 * Shows a seven-day strip of today and the next six days, with a row of weekday labels over a row
 * of day numbers, each a seven-column grid. The constructor builds both lists, and DateAdapter
 * keeps which day is selected. Tapping an unselected day posts a sticky SelectDayEvent with that
 * day's yyyy-MM-dd string. The adapter then moves the selection and rebinds.
 */
package com.ralritia.tcyh.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.tcyh.R
import com.ralritia.tcyh.event.SelectDayEvent

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus

class ToDoDateView : LinearLayout {

    /**
     * Seven entries, with index 0 (today) starting as the selected one.
     */
    private val dateList = mutableListOf<DateData>()
    private var mView : View? = null
    private var adapter:DateAdapter? = null
    /**
     * Chains with null attrs, so all setup happens in the two-argument constructor.
     */
    constructor(context: Context?): this(context,null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val weekDateList = mutableListOf<DateData>()
        var time: Long = System.currentTimeMillis()
        // dayFormatter gives the two-digit label shown in the cell, and dataFormatter gives the
        // full date that is sent in the event.
        val dayFormatter = SimpleDateFormat("dd")
        val dataFormatter = SimpleDateFormat("yyyy-MM-dd")
        //周
        val week =TimeUtils.getChineseWeek(time)
        // Weekday entries use only the date field, as the label; select and data keep their
        // defaults.
        weekDateList.add(DateData(week))
        //日期
        val date = TimeUtils.getNowString(dayFormatter)
        val dateData = TimeUtils.getNowString(dataFormatter)
        // Exactly one entry starts with select true, which DateAdapter needs so that currDateData
        // is set.
        dateList.add(DateData(date, true, dateData))
        //周+日期
        for (item in 1..6) {
            // Each pass adds 86,400,000 ms, so on pass k time is now plus k days, and both lists
            // end with seven entries.
            time += 24 * 60 * 60 * 1000
            dateList.add(DateData(dayFormatter.format(time),  false, dataFormatter.format(time)))
            weekDateList.add(DateData(TimeUtils.getChineseWeek(time)))
        }

        // With a null context the cast of null to LayoutInflater throws, so a non-null context is
        // required.
        val layoutInflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, the layout is added to this view, and the returned mView is this
        // view itself.
        mView = layoutInflater.inflate(R.layout.layout_date_view,this,true)
        mView?.apply {
            adapter = DateAdapter(dateList)
            findViewById<RecyclerView>(R.id.date_recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.date_recyclerView).layoutManager = GridLayoutManager(context,7)
            findViewById<RecyclerView>(R.id.week_recyclerView).adapter = WeekAdapter(weekDateList);
            findViewById<RecyclerView>(R.id.week_recyclerView).layoutManager = GridLayoutManager(context,7)
        }
    }

    /**
     * date is the display text, select is the checked state, and data is the full date string that
     * goes into the event.
     */
    class DateData(var date:String, var select : Boolean? = false,var data: String? = null)

    class WeekAdapter(dateList:MutableList<DateData>) : BaseQuickAdapter<DateData, BaseViewHolder>(
        R.layout.item_to_go_week,dateList) {

        override fun convert(helper: BaseViewHolder?, item: DateData?) {
            item?.let {data ->
                helper?.apply {
                    itemView.findViewById<TextView>(R.id.week).text = data.date
                }
            }
        }
    }

    class DateAdapter(dateList: MutableList<DateData>) : BaseQuickAdapter<DateData, BaseViewHolder>(R.layout.item_to_go_date,dateList) {

        /**
         * Holds the selected entry; it is reassigned whenever a checked row is bound.
         */
        private var  currDateData : DateData? = null
        override fun convert(helper: BaseViewHolder?, item: DateData?) {
            item?.let { data  ->
                helper?.apply {
                    addOnClickListener(R.id.day)
                    itemView.findViewById<CheckedTextView>(R.id.day).text = data.date
                    // The constructor always passes true or false for select, so the non-null
                    // assertion holds for these lists.
                    itemView.findViewById<CheckedTextView>(R.id.day).isChecked = data.select!!
                    if (itemView.findViewById<CheckedTextView>(R.id.day).isChecked){
                        currDateData = data
                    }
                    itemView.findViewById<FrameLayout>(R.id.day_layout).singleClick {
                        // Tapping the day that is already selected posts nothing and changes
                        // nothing.
                        if(currDateData == data) return@singleClick
                        // postSticky keeps the latest event, so subscribers that register later
                        // still receive the last selection.
                        EventBus.getDefault().postSticky(SelectDayEvent(data.data))
                        data.select = true
                        // Example: index 0 is selected and index 3 is tapped. Item 3 becomes true,
                        // indexOf finds item 0, which becomes false, and the rebind then makes
                        // item 3 the new currDateData.
                        this@DateAdapter.data[this@DateAdapter.data.indexOf(currDateData)].select = false
                        this@DateAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
