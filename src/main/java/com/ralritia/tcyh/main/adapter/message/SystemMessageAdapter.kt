/*
 * Binds each system push message to a row showing its formatted creation time, its title and its
 * content rendered as styled text.
 */
package com.ralritia.tcyh.main.adapter.message

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.html.HtmlParser
import com.ralritia.basemodule.utils.TimeUtil
import com.ralritia.provider.data.response.JPushMessageRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.DateUtils

import java.util.Date

class SystemMessageAdapter(datas: MutableList<JPushMessageRes>):
    BaseQuickAdapter<JPushMessageRes,BaseViewHolder>(R.layout.item_message_system,datas){

    override fun convert(helper: BaseViewHolder, item: JPushMessageRes) {
        helper.getView<View>(R.id.item_message_system).apply {
            // createTime is turned into a timestamp by TimeUtil.dateToTimestamp, wrapped in a Date
            // and then formatted by DateUtils.getTimestampString2; the safe call skips the write
            // if the layout lacks message_time.
            findViewById<TextView>(R.id.message_time)?.text = DateUtils.getTimestampString2(Date(TimeUtil.dateToTimestamp(item.createTime)))
            findViewById<TextView>(R.id.message_title).text = item.title
            findViewById<TextView>(R.id.message_des)?.text = HtmlParser.buildSpannedText(item.content)

        }
        // Taps on message_go_detail are not handled here; they reach the owner through the
        // adapter's item-child-click callback.
        helper.addOnClickListener(R.id.message_go_detail)
    }
}
