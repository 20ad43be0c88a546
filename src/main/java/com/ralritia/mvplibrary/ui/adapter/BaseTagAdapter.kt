/*
 * Adapter base for TagFlowLayout. Subclasses fill each inflated tag view in onBindData.
 * replaceData swaps the contents of the list shared with TagAdapter and reassigns the adapter on
 * the remembered layout so that it redraws.
 */
package com.ralritia.mvplibrary.ui.adapter

import android.view.LayoutInflater
import android.view.View

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 *
 * @ClassName:      BaseTagAdapter
 * @Description:     TagFlowLayout适配器 抽象类
 */
abstract class BaseTagAdapter<T> constructor(val layoutId: Int, val mDateSet: MutableList<T> = mutableListOf()): TagAdapter<T>(mDateSet) {

    override fun getView(parent: FlowLayout, position: Int, t: T): View {
        // A fresh view is inflated for each tag with no parent, so layout_ attributes on the root
        // of layoutId are not applied.
        val view = LayoutInflater.from(parent.context).inflate(layoutId, null, false)
        onBindData(view, position, t)
        return view
    }

    abstract fun onBindData(itemView: View, position: Int, t: T)

    private var mTagFlowLayout: TagFlowLayout?=null

    fun replaceData(dataSet: List<T>, tagFlowLayout: TagFlowLayout? = null) {
        if (tagFlowLayout != null) {
            attachTagFlowLayout(tagFlowLayout)
        }
        mDateSet.clear()
        mDateSet.addAll(dataSet)
        // If no layout was ever attached, the list changes but nothing is redrawn.
        mTagFlowLayout?.adapter = this
    }

    fun attachTagFlowLayout(tagFlowLayout: TagFlowLayout) {
        if (tagFlowLayout != mTagFlowLayout){
            mTagFlowLayout = tagFlowLayout
        }
    }
}
