/*
 * Lets the user search medicines by keyword for a shop and pick one to add to a prescription, with
 * results paged ten at a time. initView wires the search box, search button and keyboard search
 * action to search(), which asks PreViewmodel for one page. Results come back through the
 * dataResult observer, which filters on the request tag, replaces or extends goodsList and drives
 * the load-more footer. pageNum is shared state: explicit searches reset it to 1, load-more
 * increments it, and a failed response steps it back. Tapping a row's add icon opens the quantity
 * screen, and a REFRESH_DRUG event closes this screen.
 */
package com.ralritia.tcyh.main.activity.order

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.basemodule.provider.data.DataListRes
import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.provider.data.NewMedicinesInfo
import com.ralritia.provider.data.response.MedicinesRes
import com.ralritia.tcyh.R
import com.ralritia.tcyh.util.PushEvent
import com.ralritia.tcyh.viewmodel.PreViewmodel
import com.ralritia.tcyh.viewmodel.base.NetReqResult
import kotlinx.android.synthetic.main.activity_drugusage_seach.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/order/drugusage/search")
class DrugusageSeachActivity : BaseActivity() {

    /**
     * Built with selectSingleMedicineList so rows can mark medicines already in the prescription;
     * its displayed data is set later from goodsList.
     */
    lateinit var mAdapter: DrugusageSearchAdapter

    /**
     * Read from the "shopCode" extra and passed unchanged to every search request; may stay null.
     */
    private var mShopCode: String?=null

    /**
     * Read from the "item" extra; its type decides both the search filter and whether the
     * five-medicine cap is checked.
     */
    var selectList: NewMedicinesInfo? = null

    //选中的处方中的药品
    var selectSingleMedicineList = arrayListOf<MedicinesRes>()

    // 药品列表
    var goodsList = arrayListOf<MedicinesRes>()
    // 页数
    private var pageNum = 1
    // 每页返回的数量
    private val pageSize = 10

    /**
     * Uses the application-level factory, so the view model is created with BaseApplication.app.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.app))
            .get(PreViewmodel::class.java)
    }

    override fun setContentLayoutId(): Int = R.layout.activity_drugusage_seach

    override fun initView() {
        addAction("REFRESH_DRUG")

        val extras = intent?.extras
        // The key is checked first so that getSerializable is not cast to NewMedicinesInfo when no
        // item was passed.
        if (extras!=null&& extras.containsKey("item")) {
            selectList = intent?.extras?.getSerializable("item") as NewMedicinesInfo
        }

        mShopCode = intent?.extras?.getString("shopCode")

        srf_search_recyclerView.setEnableRefresh(false)
        srf_search_recyclerView.setOnLoadMoreListener {
            // With an empty query, load-more only stops the footer and leaves pageNum unchanged,
            // so no request is sent.
            if (edit_search.text.toString().trim().isEmpty()) {
                srf_search_recyclerView.finishLoadMore()
            } else {
                // pageNum is advanced before the request; the failure branch in the observer
                // undoes this.
                pageNum++
                search()
            }
        }

        selectSingleMedicineList.clear()
        if (null != selectList) {
            selectSingleMedicineList.addAll(selectList!!.medicinesResLis)
        }

        mAdapter = DrugusageSearchAdapter(selectSingleMedicineList)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_img) {
                // Only type 1 enforces the limit; a null or any other type goes straight to the
                // quantity screen.
                if (selectList?.type == null || selectList?.type != 1) {
                    val item = mAdapter.data[position]
                    item.type = selectList!!.type
                    ARouter.getInstance().build("/order/drugusage/number").withSerializable("data", item).navigation()
                } else {
                    // The count comes from the preselected list, so with five medicines already
                    // chosen the toast is shown and nothing opens.
                    if (selectList!!.medicinesResLis.size>=5) {
                        ToastUtils.showShort("每张处方不超过5种药品")
                    } else {
                        val item = mAdapter.data[position]
                        item.type = selectList!!.type
                        ARouter.getInstance().build("/order/drugusage/number").withSerializable("data", item).navigation()
                    }
                }
            }
        }

        search_recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        search_recyclerView.adapter = mAdapter
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(root_drug_search.resources.getDrawable(R.drawable.drawable_divider, null))
        search_recyclerView.addItemDecoration(divider)

        edit_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isEmpty()) {
                    search_delete.visibility = View.GONE
                } else {
                    search_delete.visibility = View.VISIBLE
                }
            }
        })

        search_delete.singleClick {
            edit_search.text?.clear()
        }

        drug_search.singleClick {
            // A new search always starts from page 1 so that the observer clears the old results.
            pageNum = 1
            search()
        }

        edit_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNum = 1
                search()
            }
            // Returns true for every editor action, so the IME never handles any action itself.
            return@setOnEditorActionListener true
        }

        viewModel.dataResult.observe(this, Observer<NetReqResult> {
            // Only responses for this request tag are handled; other results from the shared view
            // model are ignored.
            if (it.tag == "api/mc/merchandise/xzt/commodity/list") {
                dismissLoading()
                if (it.successful) {
                    val data = it.data as DataListRes<MedicinesRes>
                    // Page 1 replaces the list and later pages append; for example, a new search
                    // after three loaded pages starts from an empty list.
                    if (data.pageNum == 1) {
                        goodsList.clear()
                    }
                    goodsList.addAll(data.list)
                    mAdapter.setNewData(goodsList)
                    // The empty view is shown only when the first page is empty; an empty later
                    // page keeps the existing list visible.
                    if ((data.list == null || data.list.isEmpty()) && data.pageNum==1) {
                        srf_search_recyclerView.visibility = View.GONE
                        ll_no_data.visibility = View.VISIBLE
                    } else {
                        srf_search_recyclerView.visibility = View.VISIBLE
                        ll_no_data.visibility = View.GONE
                    }
                    // A short page ends paging; for example, 7 results with a page size of 10 call
                    // finishLoadMoreWithNoMoreData.
                    if (data.list.size < pageSize) {
                        srf_search_recyclerView.finishLoadMoreWithNoMoreData()
                    } else {
                        srf_search_recyclerView.finishLoadMore()
                    }
                } else {
                    // Rolls back the failed page; if page 3 fails, pageNum returns to 2 and the
                    // next load-more requests page 3 again.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    srf_search_recyclerView.finishLoadMore(false)
                    ToastUtils.showShort(it.message)
                }
            }
        })
    }

    fun search() {
        val trim = edit_search.text.toString().trim()
        // A blank query does nothing: the keyboard stays open and no loading indicator is shown.
        if (trim.isNotEmpty()) {
            KeyboardUtils.hideSoftInput(this)

            showLoading()
            // The third argument is "1" only when the selected prescription's type is 0, and null
            // otherwise, including when there is no selectList.
            viewModel.searchGood(trim, mShopCode, if (selectList?.type == 0) "1" else null, pageNum, pageSize)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PushEvent) {
        if (event.action == "REFRESH_DRUG") {
            finish()
        }
    }
}
