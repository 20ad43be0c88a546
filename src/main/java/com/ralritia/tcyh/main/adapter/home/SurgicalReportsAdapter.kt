/*
 * Binds each OperationVO into an item_surgical_record row, showing the operation name and a
 * year-month label cut from its date, on a background picked by the adapter-wide isMore flag.
 */
package com.ralritia.tcyh.main.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.OperationVO
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.item_surgical_record.view.*
import java.util.regex.Pattern

class SurgicalReportsAdapter(data: MutableList<OperationVO>? = null) : BaseQuickAdapter<OperationVO, BaseViewHolder>(R.layout.item_surgical_record, data) {
    /**
     * Read on every bind, so a change reaches a row only when it is rebound; true gives white,
     * false the drawable background.
     */
    var isMore: Boolean = false
    override fun convert(helper: BaseViewHolder?, item: OperationVO) {
        helper?.apply {
            if (isMore){
                itemView.commonLayout.setBackgroundColor(itemView.context.resources.getColor(R.color.white))
            }else{
                itemView.commonLayout.background = itemView.context.resources.getDrawable(R.drawable.bg_f7f7f7_4_shape)
            }
            itemView.tvDes.text=item.operateName
            var time="--"
            // Shows only year and month, e.g. "2020.5"
            item.operateDate?.let {
                // Only the first match is used, e.g. "2020-05-13" gives "2020.05"; a null date or
                // no match keeps "--".
                val matcher = Pattern.compile("[0-9]{4}-[0-9]{1,2}").matcher(it)
                if (matcher.find())  time =  matcher.group().replace("-",".")
            }
            itemView.tvTime.text = time

        }
    }
}
