/*
 * Supplies a fixed list of fragments to a ViewPager, one page per entry, with optional titles.
 * Only the current page's fragment is resumed.
 */
package com.ralritia.tcyh.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

class MainFragmentPagerAdapter(
    manager: FragmentManager, private val fragments: ArrayList<Fragment>,
    private val pageTitles: ArrayList<String>? = null
) :
    FragmentStatePagerAdapter(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With no titles every page gets an empty title; otherwise the titles are indexed by
        // position, so the list must be at least as long as fragments.
        return if (pageTitles == null || pageTitles.isEmpty()) "" else pageTitles[position]
    }
}
