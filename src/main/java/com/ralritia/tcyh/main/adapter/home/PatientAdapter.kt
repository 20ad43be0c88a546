/*
 * Binds patient order records to rows with avatar, name, sex, age, department, last update time
 * and ID card text, and opens the patient detail screen with the whole record when a row is
 * tapped. Null holders or items are skipped.
 */
package com.ralritia.tcyh.main.adapter.home

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.provider.data.response.OrderRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.home.NewPatientDetailActivity
import de.hdodenhof.circleimageview.CircleImageView

class PatientAdapter(data: MutableList<OrderRes>?) :
    BaseQuickAdapter<OrderRes, BaseViewHolder>(R.layout.item_patient, data) {
    override fun convert(helper: BaseViewHolder?, item: OrderRes?) {
        if (helper == null || item == null) return

        helper.itemView.run {
            // The divider under the last row is hidden, judged by the holder's adapter position
            // against the current item count.
            findViewById<View>(R.id.line).visibility =
                if (helper.adapterPosition == itemCount - 1) View.GONE else View.VISIBLE
            findViewById<CircleImageView>(R.id.patient_head).loadImageUrl(
                item.headImgUrl,
                R.mipmap.ic_xuanze_touxiang
            )
            // Names longer than 7 characters are cut to 7 plus ..., so a 9-character name shows
            // its first 7 and then ...; null or empty names show nothing.
            findViewById<TextView>(R.id.patient_name).text = if (item.name.isNullOrEmpty()) {
                ""
            } else {
                (if (item.name!!.length > 7) {
                    item.name?.take(7) + "..."
                } else {
                    item.name
                })
            }
            // Only sex 1 shows 男; every other value shows 女.
            val sexText = if (item.sex == 1) "男" else "女"
            findViewById<TextView>(R.id.patient_sex).text = sexText
            findViewById<TextView>(R.id.patient_age).text = "${item.age}岁"
            findViewById<TextView>(R.id.patient_department).text = item.department
            findViewById<TextView>(R.id.patient_create_time).text = item.lastUpdateTime.toString()
            /**隐藏的身份证*/
            findViewById<TextView>(R.id.tvGuardianID).text = item.idCard
            // The click handler is set again on every bind, so a recycled row opens the record it
            // shows now.
            CommonExt.singleClick(helper.itemView) {
                NewPatientDetailActivity.start(mContext,item)
            }
        }
    }
}
