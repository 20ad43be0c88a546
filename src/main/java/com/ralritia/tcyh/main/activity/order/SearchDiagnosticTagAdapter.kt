/*
 * Shows each diagnosis tag as a chip labelled with item.chineseName, and colours it differently
 * when selectRes holds an entry with the same id. selectRes is the activity's selection list, held
 * by reference. A tap on the chip is reported as a child click, which the activity handles to add
 * the tag.
 */
package com.ralritia.tcyh.main.activity.order

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.PreTagRes
import com.ralritia.tcyh.R

class SearchDiagnosticTagAdapter(val selectRes: List<PreTagRes>) :
    BaseQuickAdapter<PreTagRes, BaseViewHolder>(R.layout.item_search_tag) {
    override fun convert(helper: BaseViewHolder, item: PreTagRes) {
        helper.let {
            val view = it.getView<View>(R.id.item_search_tag_view)
            view.findViewById<TextView>(R.id.tv_tip).text = item.chineseName

            // Tags that are already selected are highlighted
            val find = selectRes.firstOrNull { find -> find.id == item.id }
            // Matching is by id only, so a result whose id matches a selected tag is highlighted
            // even if its other fields differ.
            if (find != null) {
                view.findViewById<TextView>(R.id.tv_tip).setTextColor(Color.parseColor("#FF3D86FF"))
                view.findViewById<CardView>(R.id.cardView)
                    .setCardBackgroundColor(Color.parseColor("#FFD8E7FF"))
            } else {
                view.findViewById<TextView>(R.id.tv_tip).setTextColor(Color.parseColor("#FF999999"))
                view.findViewById<CardView>(R.id.cardView)
                    .setCardBackgroundColor(Color.parseColor("#FFF7F7F7"))
            }

            // Registers the chip for the item-child click listener; without this, the activity's
            // handler would never fire.
            it.addOnClickListener(R.id.item_search_tag_view)
        }
    }
}
