/*
 * Shows a paged list of income records with a total amount, filtered by record type and by month.
 * initView wires pull-to-refresh, load-more, a type popup and a month picker; each of these
 * updates the shared state (pageNum, type, selectDate) and then calls loadListData, which asks
 * ProfitViewModel for one page. Results arrive through viewModel.dataResult, where the observer
 * replaces or appends adapter data depending on pageNum. Every filter change resets pageNum to 1
 * before loading, so its result replaces the list instead of being appended to old data.
 */
package com.ralritia.tcyh.main.activity.mine

import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.CashDataListRes
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.activity.BaseAppCompatActivity
import com.ralritia.provider.data.response.IncomeDetailRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.dialog.WithdrawalAmountDialog
import com.ralritia.tcyh.main.adapter.ExpertSortPopupWindow
import com.ralritia.tcyh.main.adapter.mine.ProfitDetailAdapter
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.util.DateFormatUtil
import com.ralritia.tcyh.util.PageUtil
import com.ralritia.tcyh.viewmodel.ProfitViewModel
import kotlinx.android.synthetic.main.activity_profit_detail.*
import java.util.Calendar
import java.util.Date

class ProfitDetailActivity : BaseAppCompatActivity(), IMineView {

    /**
     * Created on first access with the application-level factory, and scoped to this activity.
     */
    private val viewModel: ProfitViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app)).get(
            ProfitViewModel::class.java
        )
    }

    /**
     * Next page to request. The observer also reads it to choose between replacing and appending
     * the data, and it advances it only after a full page arrives.
     */
    private var pageNum = 1
    /**
     * Stays -1 until a type is picked, and is sent to the request as-is.
     */
    var type = -1
    var currText = ""
    var selectDate = Date()
    /**
     * Used only as the date filter's label text; the request itself uses selectDate.
     */
    var  yearMonth=DateFormatUtil.yyyy_MM_Two().format(Date())
    /**
     * LinkedHashMap keeps insertion order, so the popup lists the labels in the order they are put
     * in; each value is the type code sent with the request.
     */
    val dataMap: MutableMap<String, Int> = LinkedHashMap(5)

    private val profitAdapter: ProfitDetailAdapter by lazy {
        ProfitDetailAdapter(arrayListOf())
    }

    override fun initView() {
        setTitleText("收益明细")

        tvTotalProfit.setText("累计收益: ${MoneyUtils.formatMoney(0)}")

        ll_totalProfit.singleClick {
            val dialog = WithdrawalAmountDialog("收益为分成金额统计，非订单金额")
            dialog.show(supportFragmentManager, "with_draw")
        }


        profit_recycler_view.adapter = profitAdapter
        profit_recycler_view.layoutManager = LinearLayoutManager(this)
        // Does not touch pageNum; the observer has already advanced it past the last full page.
        profit_refresh_layout.setOnLoadMoreListener {
            loadListData()
        }
        profit_refresh_layout.setOnRefreshListener {
            pageNum = 1
            loadListData()
        }

        profitAdapter.setOnItemClickListener { adapter, view, position ->
        }

        // Falls back to 0 when the starting intent carries no "money" extra.
        profit_money.text = MoneyUtils.formatMoney(intent.getLongExtra("money", 0))
        dataMap["全部"] = 201; dataMap["专家问诊"] = 4; dataMap["上门医护"] = 6
        profit_type_filter_layout.singleClick {

            val list: ArrayList<String> = ArrayList(dataMap.keys)
            var window = ExpertSortPopupWindow(
                this, list, currText, object : ExpertSortPopupWindow.PopupItemClickListener {
            override fun onClick(popupWindow: String) {
                currText = popupWindow
                //选择后刷新数据
                when (popupWindow) {
                    "全部" -> {
                        // The map is filled before the popup can be opened, so each lookup finds
                        // its key.
                        type = dataMap["全部"]!!
                        profit_type_filter.setText("全部")
                    }

                    "专家问诊" -> {
                        type = dataMap["专家问诊"]!!
                        profit_type_filter.setText("专家问诊")
                    }

                    "上门医护" -> {
                        type = dataMap["上门医护"]!!
                        profit_type_filter.setText("上门医护")
                    }
                }

                pageNum = 1
                loadListData()

                // Each of the three codes differs from -1, so any choice switches the label to the
                // checked colour.
                if (-1 != type) {
                    profit_type_filter.setTextColor(resources.getColor(R.color.color_popup_checked))
                }
            }
            })

            window.showPopupWindowBottom(line_tag)
        }

        profit_date_filter_layout.singleClick {
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // Despite its name, endDate holds the earlier bound: today two years back. Passed
            // first to setRangDate, it limits the picker to the last two years up to today.
            endDate.set(startDate.get(Calendar.YEAR) - 2, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH))
            TimePickerBuilder(
                this@ProfitDetailActivity, OnTimeSelectListener { date, v ->
                    selectDate=date
                     yearMonth=DateFormatUtil.yyyy_MM_Two().format(date)
                    profit_date_filter.setTextColor(resources.getColor(R.color.color_popup_checked))
                    profit_date_filter.setText(yearMonth)
                    pageNum = 1
                    loadListData()
                }
            )
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(14)
                .setTitleText("")
                .setContentTextSize(16)
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setRangDate(endDate, startDate)
                .apply {
                    // Preselects the previously chosen month, or the current date on first open.
                    val calendar = Calendar.getInstance()
                    calendar.time = selectDate
                    setDate(calendar)
                }
                .setSubmitColor(Color.parseColor("#25282D"))
                .setCancelColor(Color.parseColor("#C3C4C7"))
                .setTitleBgColor(Color.parseColor("#F6F6F6"))
                .setTitleColor(Color.parseColor("#25282D"))
                .setTitleText("选择日期")
                .setBgColor(Color.parseColor("#F6F6F6"))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build()
                .show()

        }

        viewModel.dataResult.observe(this, Observer {
            // The LiveData can carry other results, so only this tag is handled.
            if (it?.tag == "api/mc/cashRef/inComeDetail") {
                dismissLoading()
                // Called for every result, load-more included, so a pending refresh indicator
                // always stops.
                profit_refresh_layout.finishRefresh(true)
                if (it.successful) {
                    // Unchecked cast; it relies on this tag always carrying this response type.
                    val detailRes = it.data as BaseResp<CashDataListRes<IncomeDetailRes>>
                    tvTotalProfit.setText("累计收益: ${MoneyUtils.formatMoney(detailRes.data?.amount)}")
                    val listData = detailRes.data?.page?.list
                    if (pageNum == 1) {
                        // The first page replaces the list, even when listData is null.
                        profitAdapter.setNewData(listData)
                    } else {
                        if (!listData.isNullOrEmpty()) {
                            profitAdapter.addData(listData)
                        }
                    }

                    if (listData != null) {
                        // A page of at least 20 items implies more may follow. For example, 20
                        // items on page 1 move pageNum to 2, while 7 items leave it at 1 and mark
                        // that there is no more data.
                        if (listData.size >= 20) {
                            pageNum++
                            profit_refresh_layout.finishLoadMore(true)
                        } else {
                            profit_refresh_layout.setNoMoreData(true)
                        }
                    }

                    // After a full first page pageNum is already 2, but that list is not empty
                    // anyway. Only a first page with no items shows the empty view.
                    if (pageNum == 1 && (listData == null || listData.isEmpty())) {
                        empty_list_layout.visibility = View.VISIBLE
                    } else {
                        empty_list_layout.visibility = View.GONE
                    }
                } else {
                    // On a failed load-more only the loader stops. On a first-page failure the
                    // empty view is shown when nothing is displayed yet; otherwise the existing
                    // rows stay and the message is toasted.
                    if (pageNum > 1) {
                        profit_refresh_layout.finishLoadMore(false)
                    } else {
                        if (profitAdapter.data.isEmpty()) {
                            empty_list_layout.visibility = View.VISIBLE
                        } else {
                            ToastUtils.show(it.message)
                        }

                    }
                }
            }
        })

        // The first load runs after the observer is registered, so its result is handled like any
        // other.
        loadListData()
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_profit_detail
    }

    /**
     * showLoading is paired with the dismissLoading in the observer for this tag.
     */
    fun loadListData() {
        showLoading()
        viewModel.getProfitDetailList(selectDate, pageNum, PageUtil.PAGE_SIZE,type)
    }

}
