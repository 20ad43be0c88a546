/*
 * Supplies a fixed number of ToBeSettledSubFragment pages to a view pager and passes each a
 * 1-based page index. Only the page on screen is resumed, and every instantiated fragment is
 * explicitly shown again.
 */
package com.ralritia.tcyh.main.adapter.mine

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralritia.tcyh.main.fragment.ToBeSettledSubFragment

open class ToBeSettledFragmentAdapter(var manager: FragmentManager ,private val count :Int) :
    FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    /**
     * Holds the fragments built by getItem, indexed by page position.
     */
    var mFragments = ArrayList<ToBeSettledSubFragment>()

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Fragment {
        // Page index is 1-based: position 0 creates newInstance(1).
        val fragment = ToBeSettledSubFragment.newInstance(position + 1)
        // The entry at each page position holds the latest fragment created for that page.
        if (position < mFragments.size) mFragments[position] = fragment else mFragments.add(fragment)
        return fragment
    }


     override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // 显示实例化的fragment
        val fragment = super.instantiateItem(container, position) as Fragment
        // Showing in a new transaction makes a fragment hidden earlier visible again. The commit
        // is queued, not run at once.
        manager.beginTransaction().show(fragment).commit()
        return fragment
    }
}
