package com.renbevan.customizeview.sidebar

/**
 * Told which row of a SideBar2 was tapped or dragged onto: its index and its label.
 */
interface ISideBarSelectCallBack {
    fun onSelectStr(index: Int, selectStr: String)
}
