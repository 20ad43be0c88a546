package com.ralritia.tcyh.main.adapter.home

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.CommonUtils
import com.ralritia.provider.data.DoorServiceOrder
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.home.TodoDetailActivity
import kotlinx.android.synthetic.main.item_to_do.view.*

class ToDoAdapter(data: MutableList<DoorServiceOrder>) : BaseQuickAdapter<DoorServiceOrder, BaseViewHolder>(R.layout.item_to_do, data) {

    override fun convert(helper: BaseViewHolder?, item: DoorServiceOrder?) {
        helper?.apply {
            item?.apply {
                var appointmentTime: String? = this.appointmentTime
                // Keeps the part after the date and before the last ":"
                if (!appointmentTime.isNullOrEmpty()) {
                    // For "2020-05-13 09:30:00", indexOf(" ") is 10 and lastIndexOf(":") is 16, so
                    // the text becomes "09:30"; without a space the start is 0.
                    appointmentTime = appointmentTime.substring(appointmentTime.indexOf(" ") + 1, appointmentTime.lastIndexOf(":"))
                }
                // A null time shows as empty text.
                itemView.to_do_time.text = appointmentTime ?: ""
                itemView.to_do_event.text = projectName
                itemView.to_do_user_name.text = showName
                itemView.to_do_user_phone.text = CommonUtils.getHidePhone(showPhone)
                itemView.to_do_address.text = patientAddress
                // The handler is set again on each bind, so a recycled row opens the order it
                // currently shows, passed whole under the "data" extra.
                itemView.singleClick {
                    val intent = Intent(mContext, TodoDetailActivity::class.java)
                    intent.putExtra("data", this)
                    mContext.startActivity(intent)
                }
            }
        }
    }
}
