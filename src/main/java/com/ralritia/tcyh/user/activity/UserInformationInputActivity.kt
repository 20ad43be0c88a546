/*
 * Hosts one of three step fragments, chosen by the "step" extra. Step 1 shows Step0, step 2 shows
 * Step1, step 3 shows Step2, and any other value shows Step0; a missing extra defaults to step 2.
 * A LiveDataBus observer sets the title to "选择身份" when it receives true and blanks it when it
 * receives false. On step 3, both the back key and finish() swap in Step1 and move to step 2
 * instead of closing, so leaving from step 3 takes two exits.
 */
package com.ralritia.tcyh.user.activity

import androidx.lifecycle.Observer

import com.ralritia.mvplibrary.ui.activity.BaseActivity
import com.ralritia.mvplibrary.ui.fragment.BaseFragment
import com.ralritia.tcyh.R
import com.ralritia.tcyh.user.fragment.UserInformationStep0Fragment
import com.ralritia.tcyh.user.fragment.UserInformationStep1Fragment
import com.ralritia.tcyh.user.fragment.UserInformationStep2Fragment
import com.ralritia.tcyh.util.LiveDataBus

class UserInformationInputActivity : BaseActivity() {
    /**
     * The step number runs one ahead of the fragment name. Only the step-3 exits change it; when
     * the screen starts at step 1 or 2 it keeps that value.
     */
    var step = 0

    override fun initView() {
        step = intent.getIntExtra("step", 2)
        val fragment: BaseFragment = when (step) {
            1 -> {
                UserInformationStep0Fragment()
            }
            2 -> {
                UserInformationStep1Fragment()
            }
            3 -> {
                UserInformationStep2Fragment()
            }
            else -> {
                UserInformationStep0Fragment()
            }
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.information_content, fragment)
                .commit()

        // The observer is bound to this activity's lifecycle, so it only gets updates while the
        // activity is active and is removed when it is destroyed.
        LiveDataBus.get().with(LiveDataBus.NOTICE_UPDATE_TITLE, Boolean::class.java).observe(this, Observer {
            if (it){
                setTitleText("选择身份")
            }else{
                setTitleText("")
            }
        })
    }

    // On step 3, going back returns to step 2 instead of leaving the screen
    override fun onBackPressed() {
        if (step == 3) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.information_content, UserInformationStep1Fragment())
                // Unlike commit(), commitAllowingStateLoss() does not throw if the activity state
                // has already been saved.
                commitAllowingStateLoss()
                // Resetting to 2 means the next back press falls through to the default behaviour
                // and closes the screen.
                step = 2
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Overriding finish() as well as onBackPressed() means any caller of finish(), fragments
     * included, is sent back to step 2 from step 3 rather than closing.
     */
    override fun finish() {
        if (step == 3) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.information_content, UserInformationStep1Fragment())
                commitAllowingStateLoss()
                step = 2
            }
        } else {
            super.finish()
        }
    }

    override fun setContentLayoutId(): Int {
        return R.layout.activity_user_information_input
    }
}
