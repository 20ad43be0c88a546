/*
 * Binds one prescription card. The type gives the title (0 versus any other value), and
 * checkStatus sets the status text and whether the reject reason and action button are visible. A
 * nested RecyclerView lists the prescription's medicines through a new
 * PrescirbingListSecondAdapter on each bind. tvCompletePrescription is registered as a child
 * click, so its action is handled in the adapter's child-click callback.
 */
package com.ralritia.tcyh.main.adapter.order

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.home.PrescirbingListSecondAdapter
import kotlinx.android.synthetic.main.item_prescribing_list_for_order.view.*

class PrescribingListForOrderAdapter(data: MutableList<PrescriptionRes>? = null) :
    BaseQuickAdapter<PrescriptionRes, BaseViewHolder>(
        R.layout.item_prescribing_list_for_order,
        data
    ) {

    var isMore = false

    override fun convert(helper: BaseViewHolder?, item: PrescriptionRes) {
        helper?.itemView?.apply {
            tvDes.text = if (item.type == 0) "中药处方" else "西/中成药处方"
            // A checkStatus outside 1–4 changes none of these views, so they keep the recycled
            // row's previous state.
            when (item.checkStatus) {
                1, 2 -> {
                    tvStatus.text = "待审核"
                    tvRejectReason.visibility = View.GONE
                    tvCompletePrescription.visibility = View.GONE
                }
                3 -> {
                    tvCompletePrescription.visibility = View.VISIBLE
                    tvStatus.text = "未通过"
                    tvRejectReason.visibility = View.VISIBLE
                    tvRejectReason.text = "驳回原因：" + item.remark
                    // For a rejected prescription, reOpen == 1 hides the button, and any other
                    // value shows it with the re-open label.
                    if(item.reOpen==1){
                        tvCompletePrescription.visibility = View.GONE
                    }else{
                        tvCompletePrescription.visibility = View.VISIBLE
                        tvCompletePrescription.text = "重开处方"
                    }
                }
                4 -> {
                    tvCompletePrescription.visibility = View.VISIBLE
                    tvRejectReason.visibility = View.GONE
                    tvStatus.text = "已通过"
                    tvCompletePrescription.text = "查看完整处方"
                }
            }
            // A new nested adapter is made on every bind, so no medicine list carries over between
            // recycled rows.
            val adapter = PrescirbingListSecondAdapter()

            RecyclerViewUtil.initNoDecoration(mContext, recyclerview, adapter)
            // The divider is added only when the view has no decoration yet, so rebinding a
            // recycled row does not stack dividers.
            if (recyclerview.itemDecorationCount == 0) {
                val decoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
                decoration.setDrawable(ColorDrawable(Color.parseColor("#EEEEEE")))
                recyclerview.addItemDecoration(decoration)
            }
            // medicines must be non-null; a null list throws here during binding.
            adapter.replaceData(item.medicines!!)
            adapter.notifyDataSetChanged()
        }
        helper?.addOnClickListener(R.id.tvCompletePrescription)

    }
}
