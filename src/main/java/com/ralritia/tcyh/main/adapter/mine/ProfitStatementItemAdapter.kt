/*
 * Binds income-breakdown items for the statement list. Rows whose mark is 1 show a money layout
 * with a detail link, and other rows show a single plain amount. Tapping the detail link opens
 * ProfitRecordActivity and passes the whole breakdown stored through setIncomeBreakdown. If
 * setIncomeBreakdown has not been called by tap time, an empty IncomeBreakdownRes is sent instead.
 * In both row kinds, type 1 gets a "+" prefix and every other type gets "-".
 */
package com.ralritia.tcyh.main.adapter.mine

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.provider.data.response.IncomeBreakdownRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.mine.ProfitRecordActivity

class ProfitStatementItemAdapter(data: List<IncomeBreakdownRes.Item>) :
    BaseQuickAdapter<IncomeBreakdownRes.Item, BaseViewHolder>(R.layout.item_profit_statement_item, data) {
    /**
     * One breakdown is shared by every row and is read when the link is tapped, not when the row
     * is bound. A later setIncomeBreakdown call therefore also affects rows already on screen.
     */
    private var incomeBreakdown: IncomeBreakdownRes? = null

    override fun convert(helper: BaseViewHolder?, item: IncomeBreakdownRes.Item?) {
        if (helper == null || item == null)
            return
        // Registers the detail view for the adapter's item-child click callback, separately from
        // the singleClick handler set below.
        helper.addOnClickListener(R.id.profit_statement_detail)
        val itemView = helper.itemView
        //来源名称
        itemView.findViewById<TextView>(R.id.profit_statement_name).text = item.name

        // Only a mark of exactly 1 selects the detailed layout; a null or any other mark falls to
        // the plain-amount branch.
        if (item.mark != null && item.mark == 1) {
            //mark为1时显示明细
            itemView.findViewById<LinearLayout>(R.id.profit_statement_money_layout).visibility = View.VISIBLE
            // money0 and the money layout are toggled in both branches so a recycled row never
            // shows both amount fields.
            itemView.findViewById<TextView>(R.id.profit_statement_money0).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.profit_statement_detail).apply {
                singleClick {
                    //跳转到利润记录页面
                    val intent = Intent(itemView.context, ProfitRecordActivity::class.java)
                    //将数据传递至下一个页面
                    intent.putExtra("incomeBreakdownRes",incomeBreakdown ?: IncomeBreakdownRes())
                    itemView.context.startActivity(intent)
                }

            }
            //type为1为收入，其余为支出
            if (item.type!=null&&item.type==1){
                //收入需要添加+符号
                itemView.findViewById<TextView>(R.id.profit_statement_money).text = "+"+MoneyUtils.formatMoney(item.amount)
            }else{
                //支出添加-符号
                itemView.findViewById<TextView>(R.id.profit_statement_money).text ="-"+ MoneyUtils.formatMoney(item.amount)
            }
        } else {
            //隐藏明细
            itemView.findViewById<LinearLayout>(R.id.profit_statement_money_layout).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.profit_statement_money0).visibility = View.VISIBLE
            //type为1为收入，其余为支出
            if (item.type!=null&&item.type==1){
                //收入添加+符号
                itemView.findViewById<TextView>(R.id.profit_statement_money0).text ="+"+MoneyUtils.formatMoney(item.amount)
            }else{
                //支出添加-符号
                itemView.findViewById<TextView>(R.id.profit_statement_money0).text = "-"+MoneyUtils.formatMoney(item.amount)
            }

        }

        //显示备注
        if (item.remarks.isNullOrEmpty()){
            // Remark visibility is set in both branches for the same recycling reason as the
            // amount fields.
            itemView.findViewById<TextView>(R.id.profit_statement_remark).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.profit_statement_remark).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.profit_statement_remark).text = "备注："+item.remarks
        }

    }

    /**
     * 设置利润分解对象
     */
    fun setIncomeBreakdown(incomeBreakdown: IncomeBreakdownRes) {
        this.incomeBreakdown = incomeBreakdown
    }

}
