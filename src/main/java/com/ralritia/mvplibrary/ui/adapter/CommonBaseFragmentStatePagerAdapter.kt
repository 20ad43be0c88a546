/*
 * Pager adapter on FragmentStatePagerAdapter whose pages and titles are replaced through setters
 * that call notifyDataSetChanged.
 */
package com.ralritia.mvplibrary.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 *
 * @ClassName:      CommonBaseFragmentStatePagerAdapter
 * @Description:     视图翻页适配器
 */
open class CommonBaseFragmentStatePagerAdapter : FragmentStatePagerAdapter {

    constructor(fm: FragmentManager) : super(fm)

    private var fragments: MutableList<Fragment>?= null

    override fun getItem(position: Int): Fragment {
        // Throws until setFragments has been called; getCount reports 0 before then.
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    private var titles : List<String>?= null

    override fun getPageTitle(position: Int): CharSequence {
        // Missing titles give "", but a titles list shorter than the fragment list still throws
        // for positions past its end.
        return titles?.get(position) ?: ""
    }


    /**
     * 刷新数据
     */
    fun setFragments(fragments: List<Fragment>){
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        this.fragments = fragments.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * 刷新title
     */
    fun setTitles(titles : List<String>){
        this.titles = titles
        notifyDataSetChanged()
    }
}
