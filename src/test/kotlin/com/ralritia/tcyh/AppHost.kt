package com.ralritia.tcyh

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ralritia.tcyh.dialog.LoginAgreementDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The host's part of starting the app, run by the README's start command (not part of the test
 * suite): with the backend stand-in up, TcMedicalApplication starts and the launcher activity is
 * opened the way the system launcher opens it; the runner prints each screen it reaches, gives
 * the consent the first start asks for, and follows the app to the screen it opens next.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        println("backend stand-in: ${Backend.url}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        show(splash)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        val consent = splash.supportFragmentManager.findFragmentByTag("Agreement") as LoginAgreementDialog?
        if (consent != null) {
            show(consent)
            println("-> giving consent")
            consent.requireView().findViewById<View>(R.id.tv_agree).performClick()
        }
        val next = shadowOf(splash).nextStartedActivity ?: return println("no next screen")
        val activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
            .setup().get()
        ShadowLooper.idleMainLooper()
        show(activity)
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>()?.forEach { show(it) }
    }

    private fun show(activity: Activity) {
        println("== screen: ${activity.javaClass.name}")
        texts(activity.window.decorView)
    }

    private fun show(dialog: DialogFragment) {
        println("== dialog: ${dialog.javaClass.name}")
        dialog.view?.let { texts(it) }
    }

    private fun texts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
