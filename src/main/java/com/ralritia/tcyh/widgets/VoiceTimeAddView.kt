/*
 * Hosts a two-column grid of time entries that ends in a trailing "add" item, seeded in init with
 * timeAdd = 1. setTimeAddListener must be called to attach the adapter; until then the other
 * mutators change only the list, because they call notify through adapter?. addTime keeps entries
 * ordered and caps the grid. getTimeString serializes the non-empty times as a comma-separated
 * string.
 */
package com.ralritia.tcyh.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.photopicker.view.GridSpacingItemDecoration
import com.ralritia.basemodule.ext.dp2px
import com.ralritia.provider.data.VoiceTimeSettingMultiItem
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.mine.VoiceTimeAddAdapter

class VoiceTimeAddView : FrameLayout {
    private var mContext: Context? = null

    private var mView: View? = null

    private val voiceTimeSettingMultiItemList = ArrayList<VoiceTimeSettingMultiItem>()

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    fun init(context: Context) {
        mContext = context
        // Inflated without attaching, then added explicitly by addView below.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_recycler_view_add, this, false)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val multiItem = VoiceTimeSettingMultiItem()
        multiItem.timeAdd = 1
        voiceTimeSettingMultiItemList.add(multiItem)
        addView(mView)
    }

    fun setTimeAddListener(timeAddListener: VoiceTimeAddAdapter.TimeAddClickListener) {
        val adapter = VoiceTimeAddAdapter(voiceTimeSettingMultiItemList)
        adapter.addImageAddClickListener(timeAddListener)
        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mRecyclerView.adapter = adapter

        // Two columns with 15dp spacing; false means no spacing on the outer edges.
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, 2)
        val itemDecoration = GridSpacingItemDecoration(2, mRecyclerView.dp2px(15), false)
        mRecyclerView.addItemDecoration(itemDecoration)
    }

    /**
     * Finds the first entry whose time compares greater than the new one, or stops at the last
     * index. Ordering uses String.compareTo, so times sort chronologically only at equal width.
     * For example, with [08:00, 12:00, add], inserting 10:00 stops at 12:00 and gives [08:00,
     * 10:00, 12:00, add].
     */
    fun addTime(position: Int, time: String) {
        val multiItem = VoiceTimeSettingMultiItem()
        multiItem.time = time
        val oldSize = voiceTimeSettingMultiItemList.size
        var index = 0
        val iterator = voiceTimeSettingMultiItemList.iterator()
        while (iterator.hasNext()) {
            val test = iterator.next()
            val tempTime = test.time
            if (tempTime.compareTo(time) > 0) {
                break
            }
            // never insert after the trailing "add" item
            if (index == oldSize - 1)
                break
            index++
        }
        voiceTimeSettingMultiItemList.add(index, multiItem)
        // Since insertion never goes past the trailing add item, a sixth entry means index 5 is
        // that item. Removing it leaves at most five times and hides the add button.
        if (voiceTimeSettingMultiItemList.size == 6) {
            voiceTimeSettingMultiItemList.removeAt(5)
        }
        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    fun setData(position: Int, time: String) {
        // position must be a valid index in the list.
        voiceTimeSettingMultiItemList[position].time = time
        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    fun addAllTime(timeData: List<VoiceTimeSettingMultiItem>) {
        // Inserted at the front, before the add item, with no sorting or cap.
        voiceTimeSettingMultiItemList.addAll(0, timeData)
        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    fun clearAllTime(isHaveTime: Int?) {
        // A value of 0 clears everything, including the add item. Otherwise every entry but the
        // last is removed, which requires a non-empty list.
        if (isHaveTime != null && isHaveTime == 0) {
            voiceTimeSettingMultiItemList.clear()
        } else {
            voiceTimeSettingMultiItemList.removeAll(
                voiceTimeSettingMultiItemList.subList(
                    0,
                    voiceTimeSettingMultiItemList.size - 1
                )
            )
        }
    }

    fun getTimeString(): String {
        val strBuffer = StringBuilder()
        voiceTimeSettingMultiItemList.forEach {
            if (it.time.isNotEmpty()) {
                strBuffer.append(it.time).append(",")
            }
        }
        // Trims the trailing comma. For example, [08:00, 12:00, add] gives "08:00,12:00", and a
        // list with no times gives "".
        return if (strBuffer.isEmpty()) "" else {
            var time = strBuffer.toString()
            val lastIndex = strBuffer.lastIndexOf(",");
            time = time.substring(0, lastIndex)
            time
        }
    }
}
