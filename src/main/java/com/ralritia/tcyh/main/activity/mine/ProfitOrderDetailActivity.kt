/*
 * Shows the details of one settlement income record passed in as a serialized extra, and lets the
 * user call a support hotline or jump to the related order. initView reads the record, fills the
 * views through profitOrderDetail, and sets up two click handlers. The order button chooses its
 * detail screen by the record's type, the same field that chooses the label in the description.
 * The dial action runs inside the requestPermission callback for CALL_PHONE.
 */
package com.ralritia.tcyh.main.activity.mine

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralritia.basemodule.ext.loadImageUrl
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.basemodule.widgets.dialog.CommonDialog
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.response.SettlementIncomeRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.activity.order.OrderDetailActivity
import com.ralritia.tcyh.main.activity.order.OrderDoorDetailActivity
import kotlinx.android.synthetic.main.activity_profit_order_detail.*

@Route(path = "/mine/profit_order_detail")
class ProfitOrderDetailActivity : BaseActivity() {

    override fun initView() {
        setTitleText("收益详情")
        val settlementIncomeRes =intent.getSerializableExtra("settlementIncomeRes") as SettlementIncomeRes
        profitOrderDetail(settlementIncomeRes)
        val consultingService = "4000-000-000"
        consulting_service.singleClick {
            CommonDialog.newInstance(
                title = "订单疑问",
                hintContent = "如果对订单有疑问，请拨打客服热线\n$consultingService",
                isCancel = false,
                comfirmText = "呼叫",
                onClick = {
                    requestPermission(arrayOf(Manifest.permission.CALL_PHONE)) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        val data = Uri.parse("tel:$consultingService")
                        intent.data = data
                        startActivity(intent)
                    }
                }
            ).show(supportFragmentManager, "")
        }
        go_order_detail.singleClick {
            var intent : Intent
            // Type 4 opens OrderDetailActivity, and every other type, including 6, opens
            // OrderDoorDetailActivity; both get the same orderNum extra.
            when(settlementIncomeRes.type){
                4 -> {
                    intent = Intent(this,OrderDetailActivity::class.java)
                    intent.putExtra("orderNum",settlementIncomeRes.orderNum)
                }
                else ->{
                    intent = Intent(this,OrderDoorDetailActivity::class.java)
                    intent.putExtra("orderNum",settlementIncomeRes.orderNum)
                }
            }
            startActivity(intent)
        }
    }

    private fun profitOrderDetail(settlementIncomeRes: SettlementIncomeRes?){
        settlementIncomeRes?.let {
            profit_order_status_image.loadImageUrl(R.drawable.ic_shenqing_chenggong)
            profit_order_status.text = "交易成功"
            var orderStatus  = ""
            // Only types 4 and 6 get a label. Any other type leaves it empty, so the description
            // starts with a dash, as in "-department-service".
            when(it.type){
                4 -> {
                    orderStatus = "在线问诊"
                }
                6 -> {
                    orderStatus = "上门护理"
                }
                else -> {

                }
            }
            profit_order_des.text = "$orderStatus-${it.department}-${getServiceName(it.serviceName)}"
            profit_order_time.text = it.payTime
            profit_order_number.text = it.orderNum
            profit_order_money.text = MoneyUtils.formatMoney(it.amount1)
        }
    }

    // Cuts names longer than five characters to their first five plus "...", so a seven-character
    // name becomes five characters followed by "...". Names of five or fewer characters pass
    // through unchanged, and null gives an empty string.
    private fun getServiceName(serviceName: String?): String{
        if (serviceName != null){
            if (serviceName.length > 5) {
                return "${serviceName.substring(0, 5)}..."
            }
            return serviceName
        }
        return ""
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_profit_order_detail
    }

}
