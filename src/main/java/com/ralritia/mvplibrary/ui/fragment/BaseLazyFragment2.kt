package com.ralritia.mvplibrary.ui.fragment

/**
 *Description: Fragment基类 懒加载 只在 onResume 第一次时触发
 */
abstract class BaseLazyFragment2 : BaseFragment() {

    protected var isFirstOnResume = true

    /**
     * firstOnResume runs once per instance. Later resumes skip it, so any refresh on return must
     * be done elsewhere.
     */
    override fun onResume() {
        super.onResume()
        // 返回到栈顶的 fragment 首次只加载一次数据
        if (isFirstOnResume) {
            isFirstOnResume = false
            firstOnResume()
        }
    }

    abstract fun firstOnResume()
}
