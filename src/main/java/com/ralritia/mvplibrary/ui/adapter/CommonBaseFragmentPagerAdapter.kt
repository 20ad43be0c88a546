/*
 * Pager adapter over a fragment list and optional titles. Each setter replaces its list wholesale
 * and calls notifyDataSetChanged.
 */
package com.ralritia.mvplibrary.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 *
 * @ClassName:      CommonBaseFragmentPagerAdapter
 * @Description:     视图翻页适配器
 */
open class CommonBaseFragmentPagerAdapter : FragmentPagerAdapter {

    constructor(fm: FragmentManager) : super(fm)

    private var fragments: MutableList<Fragment>? = null
    private var titles: List<String>? = null

    override fun getCount(): Int = fragments?.size ?: 0

    /**
     * setFragments must be called before the pager asks for items; the count stays 0 until then.
     */
    override fun getItem(position: Int): Fragment = fragments!![position]

    /**
     * Returns null when there are no titles; a titles list shorter than the fragments throws for
     * the missing positions.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.get(position)


    /**
     * 刷新数据
     */
    fun setFragments(fragments: List<Fragment>){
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
