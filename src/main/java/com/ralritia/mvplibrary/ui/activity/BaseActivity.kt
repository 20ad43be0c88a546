/*
 * Abstract base activity. If the application is initialised and not UNLATCHED, onCreate registers
 * with ActivityManager, locks portrait, inflates the subclass layout, styles the status bar and
 * wires the shared back button. It then registers a connectivity receiver and calls initView last.
 * Otherwise it sends the user to the splash screen and finishes. Subclasses supply
 * setContentLayoutId and tune behaviour through open flags such as keepStatusBarHeight and
 * isDarkTheme. EventBus registration is lazy: addAction triggers it, and onDestroy removes it once
 * any action was added.
 */
package com.ralritia.mvplibrary.ui.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

import com.ralritia.basemodule.NetworkStateReceiver
import com.ralritia.basemodule.StatusBarUtil
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import com.ralritia.basemodule.common.ActivityManager
import com.ralritia.basemodule.common.BaseApplication
import com.ralritia.basemodule.utils.Utils
import com.ralritia.basemodule.widgets.dialog.ProgressLoadingDialog
import com.ralritia.mvplibrary.R
import com.trello.rxlifecycle2.LifecycleTransformer

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.json.JSONException

abstract class BaseActivity : PermissionActivity() {
    private var bindToLifecycle: LifecycleTransformer<*>? = null
    /**
     * Created in onCreate after setContentView, and still null if onCreate redirected to the
     * splash screen.
     */
    protected var mProgressLoadingDialog: ProgressLoadingDialog? = null
    /**
     * These views are never assigned here, so a subclass must set them before reading them or
     * Kotlin throws on the uninitialised lateinit.
     */
    lateinit var mEmptyView: View
    lateinit var mErrorView: View
    lateinit var mLoadingView: View
    open lateinit var mLayoutInflater: LayoutInflater
    private var ivBack: View? = null
    /**
     * Created at most once per instance and unregistered in onDestroy.
     */
    private var networkStateReceiver: NetworkStateReceiver? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the application is not initialised or its flag is UNLATCHED, the activity restarts at
        // the splash screen and finishes before any setup, so none of the fields below get
        // initialised.
        if (!BaseApplication.isAppInitialised() || BaseApplication.app.flag == BaseApplication.app.UNLATCHED) {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            val targetClass: Class<*> = Class.forName("com.ralritia.tcyh.SplashActivity")
            val splash = intent.setClass(this, targetClass)
            startActivity(splash)
            finish()
            return
        }

        ActivityManager.addActivity(this)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        bindToLifecycle = bindToLifecycle<Any>()
        mLayoutInflater = LayoutInflater.from(this)

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //强制竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(setContentLayoutId())


        //根据上面设置是否对状态栏单独处理
        StatusBarUtil.setRootViewFitsSystemWindows(this, keepStatusBarHeight())
        StatusBarUtil.setTranslucentStatus(this)
        // When dark status-bar icons can't be set, a fixed fallback status-bar color is applied
        // instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, isDarkTheme())) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }

        //保留状态栏高度时，状态栏设为白色
        if (keepStatusBarHeight()) {
            // This runs after the fallback above, so with the default keepStatusBarHeight() of
            // true, white always wins.
            StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.white))
        }
        mProgressLoadingDialog = ProgressLoadingDialog.create(this)
        // Layouts without iv_back return null, so no listener is attached.
        val public_back = findViewById<View>(R.id.iv_back)
        public_back?.setOnClickListener {
            finish()
            overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
            )
        }
        ivBack = findViewById(R.id.iv_back)
        // A receiver is registered on every successful onCreate, but onDestroy unregisters it only
        // when the app flag is LAUNCHED.
        registerNetworkReceiver()
        // initView runs last, so subclasses can find views in the inflated layout and use the
        // loading dialog.
        initView()

    }

    /**
     * The keyboard is hidden on every finish, including the back-button and jump paths.
     */
    override fun finish() {
        super.finish()
        hideSoftInput()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup runs only when the app is initialised and its flag is LAUNCHED; otherwise the
        // ActivityManager entry, dialog and receiver are left as they are.
        if (BaseApplication.isAppInitialised() && BaseApplication.app.flag == BaseApplication.app.LAUNCHED) {
            ActivityManager.removeActivity(this)
            mHandler.removeCallbacksAndMessages(mHandler)
            mProgressLoadingDialog?.destroy()
            // Passing null removes every pending callback, including a delayed showSoftInput.
            mHandler.removeCallbacksAndMessages(null)
            if (networkStateReceiver != null) {
                unregisterReceiver(networkStateReceiver)
            }
        }
        // mActionList is non-empty only after addAction, which is the path that registers with
        // EventBus.
        if (mActionList.isNotEmpty()) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The service is looked up lazily, on the first keyboard call.
     */
    protected val imm: InputMethodManager? by lazy { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }

    fun showSoftInput() {
        // Focus is read when the 100 ms delay ends, not at call time; if no view has focus then,
        // nothing is shown.
        mHandler.postDelayed({
            val view = currentFocus
            if (view != null) {
                imm?.showSoftInput(view, 0)
            }
        }, 100)
    }

    /**
     *   隐藏或弹出键盘
     */
    protected fun toggleSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 关闭软键盘
     */
    fun hideSoftInput() {
        // The focused view supplies the window token; with no focus the keyboard is left as it is.
        val view = currentFocus
        if (view != null) {
            imm?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    //设置Toolbar，隐藏默认标题
    fun initToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
        }

        // The navigation icon goes through onBackPressed, so fragment back-stack popping applies
        // to it too.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

    }

    override fun onBackPressed() {
        // With fragments on the back stack only the top one is popped; otherwise the activity
        // closes.
        if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
            finish()
        } else {
            supportFragmentManager.popBackStack()

        }
    }


    @Throws(JSONException::class)
    open fun initView() {}


    /**
     * data defaults to an empty String, so the target always gets a "data" extra.
     */
    fun startAc(clazz: Class<*>, data: Serializable = "") {
        val intent = Intent(this, clazz)
        intent.putExtra("data", data)
        startActivity(intent)
    }

    open fun isFullScreen(): Boolean {
        return false
    }

    /**
     * 设置状态栏字体图标为深色
     */
    open fun isDarkTheme(): Boolean {
        return true
    }

    /**
     * This activity finishes only after main starts; if the class can't be loaded, the exception
     * is printed and the current screen stays.
     */
    open fun jumpToMainActivity() {
        try {
            val targetClass: Class<*> = Class.forName("com.ralritia.tcyh.main.activity.MainActivity")
            val mainIntent = Intent(this, targetClass)
            startActivity(mainIntent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Login starts in a fresh task, then account info and token are cleared and this activity
     * finishes. If the class can't be loaded, the exception is printed and nothing is cleared.
     */
    open fun jumpToLoginActivity() {
        try {
            val targetClass: Class<*> = Class.forName("com.ralritia.tcyh.user.activity.UserLoginActivity")
            val intent = Intent(this, targetClass)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            UserInfoHelper.clearAccountInfo(this)
            TokenHelper.clearAuthorization(this)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 是否保留状态栏高度
     */
    open fun keepStatusBarHeight(): Boolean {
        return true
    }


    /**
     *自动调整状态栏字体颜色亮度
     */
    open fun isAutoNavigationBarDarkModeEnable(): Boolean {
        return false
    }

    /**
     * Writes into the layout's header_title instead of the window title; layouts without
     * header_title ignore the call.
     */
    override fun setTitle(title: Int) {
        val headerTitle = findViewById<TextView>(R.id.header_title)
        if (headerTitle != null) {
            headerTitle.setText(title)
        }
    }

    fun setTitleText(title: String) {
        val headerTitle = findViewById<TextView>(R.id.header_title)
        if (headerTitle != null) {
            headerTitle.text = title
        }
    }


    fun setRightTitleClick(
            @StringRes rightTitle: Int,
            clickListener: View.OnClickListener
    ) {
        // Each of the three steps does its own lookup, and a layout without right_title makes all
        // three no-ops.
        findViewById<TextView>(R.id.right_title)?.setText(rightTitle)
        findViewById<TextView>(R.id.right_title)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_title)?.setOnClickListener(clickListener)
    }


    /**
     * Created on first use by showSoftInput or onDestroy, and bound to the looper of the thread
     * that first touches it.
     */
    private val mHandler: Handler by lazy { Handler() }

    private fun registerNetworkReceiver() {
        if (networkStateReceiver == null) {
            networkStateReceiver = NetworkStateReceiver()
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // Each instance registers its own receiver, so every live activity receives the broadcast.
        registerReceiver(networkStateReceiver, intentFilter)
    }


    override fun onStop() {
        super.onStop()
        // The application is marked inactive only when the whole app has left the foreground, not
        // just this activity.
        if (!Utils.isAppRunningForeground(this)) {
            (application as BaseApplication).isActive = false
        }
    }

    /**
     * Actions this screen listens for; addAction ignores duplicates.
     */
    private val mActionList = ArrayList<String>()
    private var mEventBusRegisted: Boolean = false

    open fun addAction(action: String) {
        if (!mActionList.contains(action)) {
            mActionList.add(action)
        }
        // Registration happens at most once. EventBus throws if this class declares no @Subscribe
        // method, so any subclass calling addAction needs one.
        if (!mEventBusRegisted && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mEventBusRegisted = true
    }

    open fun containsAction(action: String?): Boolean {
        return mActionList.contains(action)
    }

    /**
     * Showing is skipped while the dialog is already visible, so repeated calls don't stack
     * dialogs.
     */
    open fun showLoading() {
        mProgressLoadingDialog?.let {
            if (!it.isShowing) {
                it.showLoading()
            }
        }

    }

    open fun dismissLoading() {
        mProgressLoadingDialog?.let {
            if (it.isShowing) {
                it.dismissLoading()
            }
        }
    }


    /**
     * Layout resource that onCreate passes to setContentView.
     */
    abstract fun setContentLayoutId(): Int

}
