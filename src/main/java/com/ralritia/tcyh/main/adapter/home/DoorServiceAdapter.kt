/*
 * Binds one home-visit service per row and makes the row open its detail screen. Each bind loads
 * the cover image with small rounded corners, sets a listed or delisted status from type, trims
 * the opening hours, and fills in price and sold count. Because rows are recycled, any view left
 * unset for a given item keeps the previous item's content.
 */
package com.ralritia.tcyh.main.adapter.home

import android.content.Intent
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.loadCornersWithCenterCrop
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.DoorServiceData
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.home.DoorServiceDetailActivity
import java.io.Serializable

class DoorServiceAdapter(data: MutableList<DoorServiceData>?) : BaseQuickAdapter<DoorServiceData, BaseViewHolder>(R.layout.item_door_service, data) {

    override fun convert(helper: BaseViewHolder?, item: DoorServiceData?) {
        helper?.run {
            // A null item returns before any view is touched, so the recycled row stays as it was.
            if (item == null) return
            with(itemView) {
                val itemDoorServiceImage = findViewById<ImageView>(R.id.item_door_service_image)
                // The corner radius is 3dp converted to pixels for this screen, so at a density of
                // 2.0 it is 6 pixels.
                itemDoorServiceImage.loadCornersWithCenterCrop(item.projectUrl, resources.run { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, displayMetrics).toInt() })
                // Type 0 marks the label selected and type 1 unselected; any other or null type
                // leaves both the text and the state from the previous binding.
                if (item.type != null && 0 == item.type) {
                    val itemDoorServiceStatus = findViewById<TextView>(R.id.item_door_service_status)
                    itemDoorServiceStatus.text = "已上架"
                    itemDoorServiceStatus.isSelected = true
                } else if (item.type != null && 1 == item.type) {
                    val itemDoorServiceStatus = findViewById<TextView>(R.id.item_door_service_status)
                    itemDoorServiceStatus.text = "已下架"
                    itemDoorServiceStatus.isSelected = false
                }
                findViewById<TextView>(R.id.item_door_service_name).text = item.name
                // Drop the seconds part of the opening times
                var startTime: String? = null
                item.startTime?.let {
                    // For 08:30:00 the last colon is at index 5, leaving 08:30; a time with no
                    // colon gives -1, and substring throws.
                    val lastIndexOf = it.lastIndexOf(":")
                    startTime = it.substring(0, lastIndexOf)
                }
                var endTime: String? = null
                item.endTime?.let {
                    val lastIndexOf = it.lastIndexOf(":")
                    endTime = it.substring(0, lastIndexOf)
                }
                findViewById<TextView>(R.id.item_door_service_time).text = startTime + "-" + endTime + "开放"
                findViewById<TextView>(R.id.item_door_service_price).text = MoneyUtils.formatMoney(item.price) + "/次"
                // A null orderNum counts as 0.
                findViewById<TextView>(R.id.item_door_service_num).text = "已售" + (item.orderNum ?: 0) + "件"
                // The whole row opens the detail screen. The item is passed under the key
                // "project", so DoorServiceData must be Serializable.
                singleClick {
                    val intent = Intent(mContext, DoorServiceDetailActivity::class.java).apply { putExtra("project", item) }
                    mContext.startActivity(intent)
                }

            }
        }
    }
}
