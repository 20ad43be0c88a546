/*
 * Shows orders in two tabbed pagers, consultation and door service, each backed by an
 * OrdersFragmentAdapter over five status labels, and switches between them with two header
 * buttons. currType records the active pager, and currPosition and currDoorPosition record the
 * selected tab in each. Selecting a page, pressing a header button or resuming the fragment calls
 * refresh, which asks the child fragment at the active position to reload with currType. When
 * identity is 2, only the door pager is built and shown.
 */
package com.ralritia.tcyh.main.fragment

import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.fragment.BaseMvpFragment
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.adapter.order.OrdersFragmentAdapter
import com.ralritia.tcyh.main.presenter.OrderFragmentPresenter
import com.ralritia.tcyh.main.view.IOrderView
import kotlinx.android.synthetic.main.fragment_order.*

/**
 * 订单中心
 */
class OrderFragment : BaseMvpFragment<OrderFragmentPresenter>() , IOrderView {
    private var mOrdersFragmentAdapter: OrdersFragmentAdapter? = null
    private var mOrdersFragmentDoorAdapter: OrdersFragmentAdapter? = null
    private var mStatusDataList: java.util.ArrayList<String> = arrayListOf()
    private var mStatusDataDoorList: java.util.ArrayList<String> = arrayListOf()
    private var currType = 1  // currType 1问诊  2上门
    private var currPosition = 0
    private var currDoorPosition = 0
    // Read lazily on first use in initView, so the fragment must be attached to an activity whose
    // application is a BaseApplication by then.
    private val identity: Int by lazy { (activity?.application as BaseApplication).mUserInfoRes.identity }

    override fun setContentLayout(): Int  = R.layout.fragment_order

    override fun initView() {

        order_consultation.isSelected = true
        //设置头信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tab_title.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        } else {
            ViewCompat.setLayoutDirection(tab_title, ViewCompat.LAYOUT_DIRECTION_LTR)
        }

        // The door pager is built for every identity because onResume uses
        // mOrdersFragmentDoorAdapter whenever currType is 2. The consultation adapter is built
        // only when identity is not 2, and in that case currType is already 2, so onResume never
        // reaches the null consultation adapter.
        initOderDoorView()
        if(identity==2)
        {
            //护士端
            currType =2
            order_head_layout.visibility= View.GONE
            order_head_layout_nurse.visibility=View.VISIBLE
            tab_title.visibility=View.GONE
            vp_orders.visibility=View.GONE

            tab_title_door.visibility=View.VISIBLE
            vp_orders_door.visibility=View.VISIBLE
            // Returning here skips building the consultation pager and wiring both header buttons,
            // so the door pager stays the only view.
            return
        }

        initOderView()
        orders_door.singleClick {
            order_consultation.isSelected = false
            orders_door.isSelected = true
            currType = 2
            vp_orders.visibility=View.GONE
            tab_title.visibility=View.GONE
            vp_orders_door.visibility=View.VISIBLE
            tab_title_door.visibility=View.VISIBLE
            // Reloads the page already selected in the door pager, because switching visibility
            // does not fire onPageSelected.
            mOrdersFragmentDoorAdapter!!.mFragments[currDoorPosition].let {
                it.refresh(currType)
            }
        }

        order_consultation.singleClick {
            order_consultation.isSelected = true
            orders_door.isSelected = false
            currType = 1
            vp_orders.visibility=View.VISIBLE
            tab_title.visibility=View.VISIBLE
            vp_orders_door.visibility=View.GONE
            tab_title_door.visibility=View.GONE
            mOrdersFragmentAdapter!!.mFragments[currPosition].let {
                it.refresh(currType)
            }
        }
    }

    private fun initOderView() {
        mStatusDataList.add("全部")
        mStatusDataList.add("待接诊")
        mStatusDataList.add("问诊中")
        mStatusDataList.add("已完成")
        mStatusDataList.add("已取消")

        mOrdersFragmentAdapter =OrdersFragmentAdapter(
            childFragmentManager,
            this.mStatusDataList, currType
        )
        vp_orders.adapter = mOrdersFragmentAdapter
        // With five labels this gives a limit of 4, which keeps every page of the pager alive once
        // it has been created.
        vp_orders.offscreenPageLimit = this.mStatusDataList.size - 1
        tab_title.setViewPager(vp_orders)
        (tab_title.getTabAt(currPosition) as TextView).paint.isFakeBoldText = true
        vp_orders.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Must run before currPosition is overwritten, since the old index is what gets
                // un-bolded.
                updateSelectText(tab_title, position, currPosition)
                currPosition = position
                refresh(mOrdersFragmentAdapter, mOrdersFragmentAdapter!!.mFragments.size, position)
            }
        })

    }


    //更新被选中的文本字体
    private fun updateSelectText(tab: SmartTabLayout, position: Int, mCurrentIndex: Int) {
        (tab.getTabAt(mCurrentIndex) as TextView).paint.isFakeBoldText = false
        (tab.getTabAt(position) as TextView).paint.isFakeBoldText = true
    }

    private fun initOderDoorView() {
        //护士端---选中上门
        mStatusDataDoorList.add("全部")
        mStatusDataDoorList.add("待接单")
        mStatusDataDoorList.add("待服务")
        mStatusDataDoorList.add("已完成")
        mStatusDataDoorList.add("已取消")
        mOrdersFragmentDoorAdapter = OrdersFragmentAdapter(
            childFragmentManager,
            this.mStatusDataDoorList,  2
        )
        vp_orders_door.adapter = mOrdersFragmentDoorAdapter
        vp_orders_door.offscreenPageLimit = this.mStatusDataDoorList.size - 1
        tab_title_door.setViewPager(vp_orders_door)
        (tab_title_door.getTabAt(currDoorPosition) as TextView).paint.isFakeBoldText = true
        vp_orders_door.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateSelectText(tab_title_door, position, currDoorPosition)
                currDoorPosition = position
                // The adapter's fragment list may still be shorter than position, and in that case
                // refresh falls back to its delayed retry.
                refresh(mOrdersFragmentDoorAdapter, mOrdersFragmentDoorAdapter!!.mFragments.size, position)
            }

        })
    }

    override fun initPresenter() {
        mPresenter = OrderFragmentPresenter(this)
        // The presenter is given this view through the constructor and again through mRootView.
        mPresenter.mRootView = this
    }


    override fun onResume() {
        super.onResume()
        // currType decides which pager's selected page is reloaded, and each pager keeps its own
        // remembered position.
        if (currType == 1) {
            refresh(mOrdersFragmentAdapter, mOrdersFragmentAdapter!!.mFragments.size, currPosition)
        } else {
            refresh(mOrdersFragmentDoorAdapter, mOrdersFragmentDoorAdapter!!.mFragments.size, currDoorPosition)
        }
    }

    // Refreshes the child at positions only if the adapter already holds more than positions
    // fragments. For example, on the first onResume sizes can be 0 with positions 0, so the call
    // is retried once after 600 ms. If the fragment still does not exist then, nothing is
    // refreshed.
    private fun refresh(ordersFragmentAdapter: OrdersFragmentAdapter?, sizes: Int, positions: Int): Unit {
        if (sizes > positions) { //刷新当前的可见Frag
            ordersFragmentAdapter!!.mFragments[positions].let {
                it.refresh(currType)
            }
        } else { //没创建frag 则等待frag创建 刷新
            // order_head_layout only supplies a view to post the retry to the main thread.
            // currType is read when the retry runs, not when it is scheduled.
            order_head_layout.postDelayed({
                if (ordersFragmentAdapter!!.mFragments.size > positions) { //刷新当前的可见Frag
                    ordersFragmentAdapter!!.mFragments[positions].let {
                        it.refresh(currType)
                    }
                }
            }, 600)
        }
    }
}
