/*
 * Shows a paged list of income records that can be filtered by month and by income type. Every
 * request goes through ProfitViewModel.getPullNewIncomeDetailList and reads the shared fields
 * selectDate, pageNum and type. The result comes back through the dataResult observer, which fills
 * the adapter and moves pageNum forward. Each filter change and each pull-to-refresh sets pageNum
 * to 1 before calling loadListData.
 */
package com.ralritia.tcyh.main.activity.mine

import android.graphics.Color
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.provider.data.BaseResp
import com.ralritia.basemodule.provider.data.PullNewIncomeDataListRes
import com.ralritia.basemodule.toast.ToastUtils
import com.ralritia.basemodule.utils.MoneyUtils
import com.ralritia.mvplibrary.ui.activity.BaseAppCompatActivity
import com.ralritia.provider.data.response.PullNewIncomeDetailRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.ExpertSortPopupWindow
import com.ralritia.tcyh.main.adapter.ExpertSortPopupWindow.PopupItemClickListener
import com.ralritia.tcyh.main.adapter.mine.PullNewIncomeDetailAdapter
import com.ralritia.tcyh.main.view.IMineView
import com.ralritia.tcyh.util.DateFormatUtil
import com.ralritia.tcyh.util.PageUtil
import com.ralritia.tcyh.viewmodel.ProfitViewModel
import kotlinx.android.synthetic.main.activity_pull_new_income_detail.*

import java.util.Calendar
import java.util.Date

class PullNewIncomeDetailActivity: BaseAppCompatActivity(), IMineView {
    /**
     * Built lazily with the application-level factory, so it is first created when initView
     * reaches it.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app)).get(ProfitViewModel::class.java)
    }
    /**
     * A LinkedHashMap keeps insertion order, so the type popup lists its labels in the order they
     * are put in, codes 0 to 4.
     */
    private val dataMap: MutableMap<String, Int> = LinkedHashMap(5)
    /**
     * Page counter starting at 1. The observer increases it only when a page returns at least 20
     * items.
     */
    private var pageNum = 1
    /**
     * The date sent with every request. The month picker also opens on this date.
     */
    private var selectDate = Date()
    /**
     * Used only as the text shown on the month filter.
     */
    private var yearMonth = DateFormatUtil.yyyy_MM_Two().format(Date())
    /**
     * Stays -1 until the user picks a type, so the first request is sent with -1.
     */
    private var type = -1 //类型 0:全部 1:提成 2:卖药品的分润 3:医生线提成 4:用户线提成
    /**
     * Passed to the popup as the current selection. It is empty until the first pick.
     */
    private var currText = ""
    private val profitAdapter by lazy {
        val list: MutableList<PullNewIncomeDetailRes> = ArrayList()
        PullNewIncomeDetailAdapter(list)
    }

    override fun setContentLayoutId()  = R.layout.activity_pull_new_income_detail

    /**
     * The loading indicator shown here is hidden only when the observer gets a response with the
     * matching tag.
     */
    private fun loadListData() {
        showLoading()
        viewModel.getPullNewIncomeDetailList(selectDate, pageNum, PageUtil.PAGE_SIZE, type)
    }

    override fun initView() {
        setTitleText("拉新收益")

        // Shows zero until the first response replaces it with the server total.
        tvTotalProfit.text = "累计收益: ${MoneyUtils.formatMoney(0)}"
        profit_recycler_view.adapter = profitAdapter
        profit_recycler_view.layoutManager = LinearLayoutManager(this)
        // Load-more asks for pageNum as the last successful response left it.
        profit_refresh_layout.setOnLoadMoreListener {loadListData()  }
        profit_refresh_layout.setOnRefreshListener {
            pageNum = 1
            loadListData()
        }

        dataMap["全部"] = 0
        dataMap["提成"] = 1
        dataMap["卖药品的分润"] = 2
        dataMap["医生线提成"] = 3
        dataMap["用户线提成"] = 4
        profit_type_filter_layout.singleClick {
            val list: List<String> = ArrayList(dataMap.keys)
            val window = ExpertSortPopupWindow(this, list, currText, object : PopupItemClickListener {
                override fun onClick(popupWindow: String) {
                    currText = popupWindow
                    // Each branch copies the label's code from dataMap into type. A label with no
                    // branch leaves type unchanged, but the list still reloads below.
                    when (popupWindow) {
                        "全部" -> {
                            type = dataMap["全部"]!!
                            profit_type_filter.text = "全部"
                        }
                        "提成" -> {
                            type = dataMap["提成"]!!
                            profit_type_filter.text = "提成"
                        }
                        "卖药品的分润" -> {
                            type = dataMap["卖药品的分润"]!!
                            profit_type_filter.text = "卖药品的分润"
                        }
                        "医生线提成" -> {
                            type = dataMap["医生线提成"]!!
                            profit_type_filter.text = "医生线提成"
                        }
                        "用户线提成" -> {
                            type = dataMap["用户线提成"]!!
                            profit_type_filter.text = "用户线提成"
                        }
                    }
                    pageNum = 1
                    loadListData()
                    // After any pick handled above, type is 0 to 4, so the filter turns to the
                    // checked colour. Nothing here sets it back.
                    if (type!= -1) {
                        profit_type_filter.setTextColor(resources.getColor(R.color.color_popup_checked))
                    }
                }
            })
            window.showPopupWindowBottom(line_tag)

        }

        //按月份查询
        profit_date_filter_layout.singleClick {
            val selectedDate = Calendar.getInstance()//系统当前时间
            val startDate = Calendar.getInstance()
            // 可选范围为最近两年
            startDate.set(selectedDate.get(Calendar.YEAR) - 2, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))
            val pvTime = TimePickerBuilder(
                this,
                OnTimeSelectListener { date,  v -> //选中事件回调
                    selectDate = date
                    yearMonth  = DateFormatUtil.yyyy_MM_Two().format(date)
                    profit_date_filter.setTextColor(resources.getColor(R.color.color_popup_checked))
                    profit_date_filter.text = yearMonth
                    pageNum = 1
                    loadListData()
                }
            ) //年月日时分秒 的显示与否，不设置则默认全部显示

                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(14)
                .setTitleText("")
                .setContentTextSize(16)
                .setOutSideCancelable(false) //点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false) //是否循环滚动
                .setRangDate(startDate, selectedDate) //起始终止年月日设定
            // Opens the picker on the month chosen before, not always on today.
            val calendar = Calendar.getInstance()
            calendar.time = selectDate
            val pvTimeBuilder = pvTime.setDate(calendar)
                .setSubmitColor(Color.parseColor("#25282D")) //确定按钮文字颜色
                .setCancelColor(Color.parseColor("#C3C4C7")) //取消按钮文字颜色
                .setTitleBgColor(Color.parseColor("#F6F6F6")) //标题背景颜色 Night mode
                .setTitleColor(Color.parseColor("#25282D")) //标题文字颜色
                .setTitleText("选择日期")
                .setBgColor(Color.parseColor("#F6F6F6")) //滚轮背景颜色 Night mode
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false) //是否显示为对话框样式
            pvTimeBuilder.build().show()
        }


        // Handles only responses tagged with the income page endpoint. Any other tag is ignored.
        viewModel.dataResult.observe(this, { totalResult ->
            when(totalResult.tag) {
                "api/mc/users/mcUserIncome/page" -> {
                    dismissLoading() //隐藏弹层
                    profit_refresh_layout.finishRefresh(true)
                    if (totalResult.successful) {
                        // The cast assumes the payload for this tag is a paged income list.
                        val resp = totalResult.data as BaseResp<PullNewIncomeDataListRes<PullNewIncomeDetailRes>>
                        tvTotalProfit.text = "累计收益: ${MoneyUtils.formatMoney(resp.data?.income)}"
                        val detailsListInfo = resp.data?.page?.list
                        // Page 1 replaces the adapter contents, even with a null list. Later pages
                        // are appended only when they are not empty.
                        if (pageNum == 1) {
                            profitAdapter.setNewData(detailsListInfo)
                        }else if (!detailsListInfo.isNullOrEmpty()){
                            profitAdapter.addData(detailsListInfo)
                        }
                        if (detailsListInfo !=null) {
                            // A page with 20 or more items means more may follow. For example, 20
                            // items on page 1 set pageNum to 2 for the next load-more. Seven items
                            // turn off load-more. A null list leaves the load-more state
                            // untouched.
                            if(detailsListInfo.size >= 20) {
                                pageNum ++
                                profit_refresh_layout.finishLoadMore(true)
                            }else {
                                profit_refresh_layout.setNoMoreData(true)
                            }
                        }
                        // pageNum is still 1 here only if the first page had fewer than 20 items
                        // or none. When it had none, the empty view is shown and the method
                        // returns early.
                        if (pageNum == 1){
                            if (detailsListInfo.isNullOrEmpty()) {
                                empty_list_layout.visibility = View.VISIBLE
                                return@observe
                            }
                        }
                        empty_list_layout.visibility = View.GONE
                    }else { //请求失败
                        // On failure, a later page only ends load-more as failed. A first page
                        // with nothing already listed shows the empty view. Otherwise the old rows
                        // stay and the error message is shown as a toast.
                        if (pageNum > 1){
                            profit_refresh_layout.finishLoadMore(false)
                        }else if (profitAdapter.data.isEmpty()){
                            empty_list_layout.visibility = View.VISIBLE
                        }else {
                            ToastUtils.show(totalResult.message)
                        }
                    }
                }
            }
        })
        // The first load runs after the observer is registered, so its response is handled.
        loadListData()
    }

}
