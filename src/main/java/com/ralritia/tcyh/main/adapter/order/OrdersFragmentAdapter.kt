/*
 * Pages one OrderSubFragment per status label in statusList, and each label is also its tab title.
 * getItem turns the label into a status value through OrderHelper.getStatus and passes orderType
 * along with it. FragmentStatePagerAdapter calls getItem only for positions with no live fragment,
 * and instantiateItem then shows whichever fragment it returns.
 */
package com.ralritia.tcyh.main.adapter.order

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ralritia.tcyh.helper.OrderHelper
import com.ralritia.tcyh.main.fragment.OrderSubFragment

open class OrdersFragmentAdapter constructor(
    var manager: FragmentManager,
    private val statusList: ArrayList<String>,
    var orderType: Int
) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        return statusList.size
    }

    /**
     * fragment 缓存 mFragments
     */
    var mFragments = ArrayList<OrderSubFragment>()

    /**
     * Each created fragment is appended to mFragments, and nothing here removes entries. A page
     * that is destroyed and rebuilt therefore adds a second entry, so the list can be longer than
     * getCount.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = OrderSubFragment.newInstance(OrderHelper.getStatus(statusList[position]),orderType)
        mFragments.add(fragment)
        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // 得到缓存的fragment
        val fragment: Fragment = super.instantiateItem(container, position) as Fragment
        // This runs as its own transaction on the same manager, separate from the pager's
        // transaction.
        manager.beginTransaction().show(fragment).commit() // 只显示 当前的fragment
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return statusList[position]
    }

}
