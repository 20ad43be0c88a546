/*
 * A function object that, when invoked, opens the environment-switch dialog on the fragment's
 * activity.
 */
package com.ralritia.tcyh.main.fragment

import com.ralritia.tcyh.dialog.SwitchEnvrionmentDialog

/**
 * 切换环境
 */
private class SwitchEnvironmentAction(private val fragment: MineFragment) : () -> Unit {
    override fun invoke() {
        SwitchEnvrionmentDialog(fragment.activity).show()
    }

}
