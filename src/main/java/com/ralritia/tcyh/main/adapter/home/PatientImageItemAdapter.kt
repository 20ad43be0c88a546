/*
 * Shows each supporting image string as a centre-cropped thumbnail with rounded corners, skipping
 * null items or holders, and reports taps on the image to the adapter's child-click listener.
 */
package com.ralritia.tcyh.main.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.CommonExt
import com.ralritia.basemodule.ext.loadCornersWithCenterCrop
import com.ralritia.tcyh.R

class PatientImageItemAdapter(data: MutableList<String>? = null) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_patient_des_image,data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (item != null && helper != null){

            //问诊补充 佐证材料
            helper.addOnClickListener(R.id.patient_item_image)
            helper.itemView.run {

                // The 3 dp corner radius is converted to pixels for the current context before
                // loading.
                findViewById<android.widget.ImageView>(R.id.patient_item_image).loadCornersWithCenterCrop(item,CommonExt.dip2px(this,context,3f))
            }
        }
    }
}
