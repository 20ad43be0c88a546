/*
 * Binds each prescription into a row showing its kind, code, creation time and review status, plus
 * a nested list of its medicines. The review status decides the status text, whether a rejection
 * reason shows, and whether the action button appears and what it says. Each bind builds a fresh
 * PrescirbingListSecondAdapter, attaches it to the row's inner RecyclerView and loads the
 * prescription's medicines into it.
 */
package com.ralritia.tcyh.main.adapter.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.getDp2Px
import com.ralritia.basemodule.utils.RecyclerViewUtil
import com.ralritia.basemodule.widgets.SpacesItemDecoration
import com.ralritia.provider.data.response.PrescriptionRes
import com.ralritia.tcyh.R

/**
 * @Description:    申请开具处方
 */
class PrescribingListAdapter(data: MutableList<PrescriptionRes>? = null) :
    BaseQuickAdapter<PrescriptionRes, BaseViewHolder>(R.layout.item_prescribing_list,data) {
    //是否显示更多
    var isMore = false
    override fun convert(helper: BaseViewHolder?, item: PrescriptionRes) {
        helper?.run {
            itemView.run {
                //描述
                findViewById<TextView>(R.id.tvDes).text = if (item.type == 0) "中药处方" else "西/中成药处方"
                //处方编号
                findViewById<TextView>(R.id.tv_prescription_number).text = "处方编号：${item.code}"
                //开具时间
                findViewById<TextView>(R.id.tvTime).text = "开具时间：${item.createTime}"
                //审核状态
                when(item.checkStatus){
                    // Statuses 1 and 2 both read as awaiting review, and both hide the reason and
                    // the action button.
                    1,2->{
                        findViewById<TextView>(R.id.tvStatus).text = "待审核"
                        findViewById<TextView>(R.id.tvRejectReason).visibility = View.GONE
                        findViewById<TextView>(R.id.tvCompletePrescription).visibility = View.GONE
                    }
                    // On rejection, the reason comes from remark. The button set visible just
                    // below is then hidden when reOpen is 1, and otherwise relabelled 重开处方.
                    3->{
                        findViewById<TextView>(R.id.tvCompletePrescription).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvStatus).text = "未通过"
                        findViewById<TextView>(R.id.tvRejectReason).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvRejectReason).text = "驳回原因：${item.remark}"
                        if (item.reOpen == 1){
                            findViewById<TextView>(R.id.tvCompletePrescription).visibility = View.GONE
                        }else{
                            findViewById<TextView>(R.id.tvCompletePrescription).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvCompletePrescription).text = "重开处方"
                        }
                    }
                    // On approval, the button is labelled 查看完整处方 and no reason is shown.
                    4->{
                        findViewById<TextView>(R.id.tvCompletePrescription).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvRejectReason).visibility = View.GONE
                        findViewById<TextView>(R.id.tvStatus).text ="已通过"
                        findViewById<TextView>(R.id.tvCompletePrescription).text = "查看完整处方"
                    }
                }
                //子列表
                val adapter =PrescirbingListSecondAdapter()
                RecyclerViewUtil.initNoDecoration(mContext,findViewById(R.id.recyclerview),adapter)
                // The inner RecyclerView is reused along with the row, so the dp_15 spacing is
                // added only while it has no decoration. Adding it on every bind would stack the
                // gaps.
                findViewById<RecyclerView>(R.id.recyclerview).run { if (itemDecorationCount == 0) addItemDecoration(SpacesItemDecoration(itemView.resources.getDp2Px(R.dimen.dp_15))) }
                // medicines must be non-null here, because the !! throws on a null list.
                adapter.replaceData(item.medicines!!)
                adapter.notifyDataSetChanged()

                //点击事件
                addOnClickListener(R.id.tvCompletePrescription)
            }
        }
    }

}
