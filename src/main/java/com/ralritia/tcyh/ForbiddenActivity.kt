/*
 * Screen that only shows the activity_forbidden layout through BaseActivity's content-layout hook.
 */
package com.ralritia.tcyh

import com.ralritia.mvplibrary.ui.activity.BaseActivity

class ForbiddenActivity : BaseActivity() {

    override fun setContentLayoutId(): Int {
        return R.layout.activity_forbidden
    }
}
