/*
 * Drives the launch screen through its first-run privacy agreement. Agreeing opens login and sets
 * the "user_privacy" flag. Declining shows a second dialog whose exit finishes the screen, and
 * that dialog survives recreation. Leaving before the splash delay ends starts nothing. Each test
 * builds SplashActivity with a launcher intent, advances the main looper so delayed work runs, and
 * finds dialogs by their fragment tags.
 */
package com.ralritia.tcyh

import android.content.Context
import android.content.Intent
import android.view.View
import com.ralritia.tcyh.dialog.LoginAgreementDialog
import com.ralritia.tcyh.dialog.SecurityDialog
import com.ralritia.tcyh.user.activity.UserLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Advances the main looper by one second after setup, so the step the splash posts with a
     * delay has run before the caller looks for the agreement dialog or the next screen.
     */
    private fun launch(): SplashActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        return splash
    }

    @Test
    fun agreeingToTheAgreementsOpensLoginAndIsRemembered() {
        val splash = launch()
        val dialog = splash.supportFragmentManager.findFragmentByTag("Agreement") as LoginAgreementDialog
        dialog.requireView().findViewById<View>(R.id.tv_agree).performClick()

        assertEquals(UserLoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
        assertTrue(splash.getSharedPreferences("user_privacy", Context.MODE_PRIVATE).getBoolean("user_privacy", false))

        // The next start goes straight to the login screen.
        val again = launch()
        // The flag written by agreeing persists, so the second splash shows no dialog and starts
        // the login screen itself.
        assertEquals(UserLoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun decliningShowsTheSecurityDialogWhoseExitFinishes() {
        val splash = launch()
        val dialog = splash.supportFragmentManager.findFragmentByTag("Agreement") as LoginAgreementDialog
        dialog.requireView().findViewById<View>(R.id.tv_disagree).performClick()
        // Lets the pending fragment transaction commit, so the security dialog exists before it is
        // looked up by tag.
        ShadowLooper.idleMainLooper()

        val security = splash.supportFragmentManager.findFragmentByTag("security") as SecurityDialog
        // Declining alone does not end the splash; only the exit button does, and the flag stays
        // false.
        assertFalse(splash.isFinishing)
        security.requireView().findViewById<View>(R.id.tv_security_exit).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(splash.getSharedPreferences("user_privacy", Context.MODE_PRIVATE).getBoolean("user_privacy", false))
    }

    @Test
    fun theSecurityDialogStaysUpThroughARotation() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("Agreement") as LoginAgreementDialog
        dialog.requireView().findViewById<View>(R.id.tv_disagree).performClick()
        ShadowLooper.idleMainLooper()

        val turned = controller.recreate().get()
        assertTrue(turned.supportFragmentManager.findFragmentByTag("security") is SecurityDialog)
    }

    @Test
    fun leavingTheSplashWithinASecondOpensNoLoginScreen() {
        // The agreement is stored as accepted before start, so the splash heads for the delayed
        // login start with no dialog.
        AppDriver.app.getSharedPreferences("user_privacy", Context.MODE_PRIVATE).edit().putBoolean("user_privacy", true).commit()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.pause().stop().destroy()
        // Two seconds runs past the one-second delay, so a start still pending after destroy would
        // show here.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)

        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
