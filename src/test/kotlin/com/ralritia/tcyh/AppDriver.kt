package com.ralritia.tcyh

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralritia.tcyh.main.activity.MainActivity
import com.ralritia.tcyh.user.activity.UserLoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Drives the app the way a user does: starts it from the launcher, types and clicks on the real
 * screens, and follows each screen the app opens. Network calls run on background threads against
 * the backend stand-in, so the driver lets the main looper run until what a step waits for shows.
 */
object AppDriver {

    val app: TcMedicalApplication get() = RuntimeEnvironment.getApplication() as TcMedicalApplication

    /** Lets the main looper and the background calls run until [done] holds (10 s at most). */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [millis] of clock time (delayed messages such as the splash's). */
    fun idleFor(millis: Long) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

    /**
     * Starts the app from the launcher with the agreements already accepted. Screens that earlier
     * steps started and the test did not open are dropped, so next() only sees this launch's.
     */
    fun launch(): Activity {
        while (shadowOf(app).nextStartedActivity != null) continue
        app.getSharedPreferences("user_privacy", Context.MODE_PRIVATE).edit().putBoolean("user_privacy", true).commit()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = show(SplashActivity::class.java, intent).get()
        idleFor(1000)
        return next(splash)
    }

    /** Opens the screen that [from] (or the application) started last. */
    fun next(from: Activity? = null): Activity {
        var intent: Intent? = null
        waitUntil("a screen to open") {
            intent = (from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity)
            intent != null
        }
        return open(intent!!)
    }

    fun open(intent: Intent): Activity =
        show(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).get()

    /** The screens this test opened; closeScreens destroys them when its app ends. */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /** Opens a screen and keeps its controller, so a test can leave it and come back. */
    fun <T : Activity> show(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also {
            screens += it
            shadowOf(Looper.getMainLooper()).idle()
        }

    /** Re-creates [screen] from its saved state, as a rotation does, and returns the new one. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> rotate(screen: T): T =
        (screens.first { it.get() === screen } as ActivityController<T>).recreate().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Destroys the screens still open, so they take no events or answers meant for later tests. */
    fun closeScreens() {
        screens.asReversed().filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        screens.clear()
    }

    /** From the launcher, logs in with phone and password and returns the screen it reaches. */
    fun login(phone: String, password: String = "Test1234"): Activity {
        val login = launch() as UserLoginActivity
        login.click(R.id.btn_toggle)
        login.type(R.id.login_phone2, phone)
        login.type(R.id.login_password, password)
        login.click(R.id.viewswitch)
        login.click(R.id.login_btn)
        return next(login)
    }

    fun loginToMain(phone: String): MainActivity = login(phone) as MainActivity

    /** The SMS code the backend stand-in last sent to [phone], once it has been sent. */
    fun smsCode(phone: String): String {
        var code: String? = null
        waitUntil("the SMS code to $phone") { Backend.server.lastSmsCode(phone)?.also { code = it } != null }
        return code!!
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}

/** Opens a screen with string extras, keeping its controller so the test can leave it and come back. */
fun <T : Activity> openWith(type: Class<T>, vararg extras: Pair<String, String>): ActivityController<T> =
    AppDriver.show(type, Intent(AppDriver.app, type).apply { extras.forEach { putExtra(it.first, it.second) } })

/** Opens the screen of [type] the app started last, once it has. */
fun <T : Activity> openNext(type: Class<T>): T {
    var intent: Intent? = null
    AppDriver.waitUntil("${type.simpleName} to open") {
        shadowOf(AppDriver.app).nextStartedActivity?.takeIf { it.component?.className == type.name }?.also { intent = it } != null
    }
    return AppDriver.show(type, intent!!).get()
}

fun Activity.view(id: Int): View = findViewById(id) ?: throw AssertionError("no view ${resources.getResourceEntryName(id)} on ${javaClass.simpleName}")

fun Activity.click(id: Int) {
    view(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Activity.type(id: Int, text: String) {
    (view(id) as EditText).setText(text)
    shadowOf(Looper.getMainLooper()).idle()
}

fun Activity.text(id: Int): String = (view(id) as TextView).text.toString()

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Lays the list out on a screen tall enough for all its rows and returns them. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 100000)
    return (0 until childCount).map { getChildAt(it) }
}

/** Row [i] of a list, laid out so that its views are bound. */
fun RecyclerView.row(i: Int): View {
    rows()
    return findViewHolderForAdapterPosition(i)?.itemView ?: throw AssertionError("no row $i")
}

fun View.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T =
    supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull() ?: throw AssertionError("no ${T::class.java.simpleName} shown")
