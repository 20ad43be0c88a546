/*
 * Binds PrescriptionPoolListRes items into audit cards. The last row gets rounded bottom corners
 * and no divider, and type chooses the button labels and status text for a list. Taps on both
 * buttons are registered as child clicks for the adapter's child-click listener.
 */
package com.ralritia.tcyh.main.adapter.auditcenter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.provider.data.response.PrescriptionPoolListRes
import com.ralritia.tcyh.R
import kotlinx.android.synthetic.main.item_common_audit_center_layout.view.*

class AuditCenterCommonAdapter(data: MutableList<PrescriptionPoolListRes>? = null) :
    BaseQuickAdapter<PrescriptionPoolListRes, BaseViewHolder>(R.layout.item_common_audit_center_layout, data) {

    // Values 1 to 4 each set their own labels; any other value leaves the buttons and status as
    // inflated or as set by an earlier bind of that view.
    var type = 0

    override fun convert(helper: BaseViewHolder, item: PrescriptionPoolListRes) {
        with(helper.itemView){
            // Both branches set the background and divider, because recycled views may carry the
            // other state.
            if(helper.adapterPosition == itemCount - 1){
                commonLayout.background = resources.getDrawable(R.drawable.bg_bottom_two_circle_corner_white)
                line.visibility = View.GONE
            }else{
                commonLayout.setBackgroundColor(resources.getColor(R.color.white))
                line.visibility = View.VISIBLE
            }

            tvPrescriptionNumber.text = "处方编号：${item.code}"
            tvPatientName.text = "患者姓名：${item.patientName}"
            tvDoctorName.text = "医生姓名：${item.doctorName}"
            // Type "0" is shown as a herbal prescription; any other value, including null, is
            // shown as the Western/patent type.
            tvPrescriptionType.text = if("0" == item.type) "处方类型：中药处方" else "处方类型：西/中成药处方"
            tvPrescriptionTime.text = "处方时间：${item.createTime}"

            when(type){
                1 -> {
                    tvLeft.visibility = View.VISIBLE
                    tvLeft.text = "查看"
                    tvRight.text = "领取"
                    tvPrescriptionStatus.text = "待领取"
                    tvPrescriptionStatus.setTextColor(resources.getColor(R.color.color_ff9000))

                }
                2 -> {
                    tvLeft.visibility = View.VISIBLE
                    tvLeft.text = "退回"
                    tvRight.text = "查看"
                    tvPrescriptionStatus.text = "已领取"
                    tvPrescriptionStatus.setTextColor(resources.getColor(R.color.color_3d86ff))
                }
                3 -> {
                    // INVISIBLE keeps tvLeft's space, so tvRight does not shift; its text is left
                    // unchanged.
                    tvLeft.visibility = View.INVISIBLE
                    tvRight.text = "查看"
                    tvPrescriptionStatus.text = "已通过"
                    tvPrescriptionStatus.setTextColor(resources.getColor(R.color.color_3d86ff))
                }
                4 -> {
                    tvLeft.visibility = View.INVISIBLE
                    tvRight.text = "查看"
                    tvPrescriptionStatus.text = "未通过"
                    tvPrescriptionStatus.setTextColor(resources.getColor(R.color.color_ff3e1f))
                }
            }


        }

        // Registers tvLeft and tvRight so their taps go to the adapter's child-click listener with
        // this position.
        helper.addOnClickListener(R.id.tvLeft)
        helper.addOnClickListener(R.id.tvRight)

    }
}
