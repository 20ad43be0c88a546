/*
 * Drives a voice time list of two row kinds: time rows (type 0) and an add row (type 1). Both
 * kinds resolve their list position at bind time and hand it to a TimeAddClickListener. That
 * listener is registered through addImageAddClickListener and does the real time picking, adding
 * and deleting. Each click ends with notifyDataSetChanged, so every visible row rebinds and picks
 * up its fresh position.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.provider.data.VoiceTimeSettingMultiItem
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.item_voice_add.view.*
import kotlinx.android.synthetic.main.item_voice_time.view.*

class VoiceTimeAddAdapter(data: MutableList<VoiceTimeSettingMultiItem>) :
    BaseMultiItemQuickAdapter<VoiceTimeSettingMultiItem, BaseViewHolder>(data) {


    interface TimeAddClickListener {
        fun setTime(timeTv: TextView, position: Int)

        fun delTime(timeTv: TextView)
        fun add(position: Int, preHasSet: Boolean)
    }

    private var mTimeAddClickListener: TimeAddClickListener? = null

    init {
        // 0: time item, 1: "add" item
        addItemType(0, R.layout.item_voice_time)
        addItemType(1, R.layout.item_voice_add)

    }

    override fun convert(helper: BaseViewHolder?, item: VoiceTimeSettingMultiItem?) {
        if (helper == null || item == null) return
        // The position comes from indexOf, the first item equal to this one, and the click
        // handlers below keep this value even if rows shift before the next rebind.
        var neewPosition = data.indexOf(item)
        when (item.itemType) {
            0 -> {
                helper.addOnClickListener(R.id.item_del)
                helper.addOnClickListener(R.id.item_time)
                helper.itemView.item_del.singleClick {
                    // After removing this row, an add item is appended whenever the last row is
                    // now a time row.
                    remove(neewPosition)
                    // keep an "add" item at the end of the list
                    if (data[data.size - 1].itemType == 0) {
                        val multiItem = VoiceTimeSettingMultiItem()
                        multiItem.timeAdd = 1
                        data.add(multiItem)
                    }
                    mTimeAddClickListener?.delTime(helper.itemView.item_time)
                    notifyDataSetChanged()
                }
                helper.itemView.item_time.singleClick {
                    mTimeAddClickListener?.setTime(helper.itemView.item_time,neewPosition)
                    notifyDataSetChanged()
                }



                helper.itemView.item_time.text = item.time
                // With exactly two rows and this time row first (one time plus the add row), the
                // delete button is hidden, so the last remaining time cannot be removed.
                if (data.size == 2 && neewPosition==0) {
                    helper.itemView.item_del.visibility = View.GONE
                } else {
                    helper.itemView.item_del.visibility = View.VISIBLE
                }

            }
            else -> {
                helper.addOnClickListener(R.id.time_add)
                helper.itemView.time_add.singleClick {
                    // preHasSet is true at position 0, otherwise whether the row before has a
                    // non-empty time; e.g. data [time "", add] gives add(1, false).
                    mTimeAddClickListener?.add(neewPosition,if(neewPosition==0) true else data[neewPosition-1].time.isNotEmpty())

                    notifyDataSetChanged()
                }
            }
        }
    }


    // Until this is called, the listener is null, so clicks only trigger the refresh.
    fun addImageAddClickListener(timeAddClickListener: TimeAddClickListener) {
        this.mTimeAddClickListener = timeAddClickListener
    }
}
