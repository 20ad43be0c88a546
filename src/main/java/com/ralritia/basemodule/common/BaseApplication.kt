/*
 * Serves as the application base, publishing itself and its context through the companion for code
 * that has no Context, installing a global RxJava error handler, and holding the session token and
 * user info. onCreate must run before app, context, initAliOss or the Constants paths are used,
 * since app and context throw until it sets them. Subclasses call initToken and initUserInfo to
 * load the stored authorization. initAliOss builds the shared OSS client on an IO thread, and
 * getOSs returns null until that finishes. The memory callbacks trim Glide's caches.
 */
package com.ralritia.basemodule.common

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.bumptech.glide.Glide
import com.ralritia.basemodule.basedata.PeopleInfoEntity
import com.ralritia.basemodule.basedata.TokenHelper
import com.ralritia.basemodule.basedata.UserInfoHelper
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates
import com.ralritia.basemodule.utils.PreUtils

open class BaseApplication : Application() {

    var isPush = false

    lateinit var mUserInfoRes: PeopleInfoEntity

    var token: String? = null
        private set

    var isActive = true

    val LAUNCHED = 1
    val UNLATCHED = 2
    /**
     * Starts at UNLATCHED (2); LAUNCHED (1) and UNLATCHED are the only values defined for it here.
     */
    var flag = UNLATCHED

    companion object {
        /**
         * Checks the lateinit backing field, so callers can test for app without catching
         * UninitializedPropertyAccessException.
         */
        fun isAppInitialised(): Boolean = ::app.isInitialized

        lateinit var app: BaseApplication

        /**
         * The same instance as app, for callers that use the getter form.
         */
        @JvmName("requireApp")
        fun getApp(): BaseApplication = app

        var debug = false

        private var oss: OSSClient? = null

        var context: Context by Delegates.notNull()

        fun initAliOss() {
            // subscribe() gets no error callback, so anything thrown while building the client
            // goes to the RxJava error handler installed in onCreate.
            Observable.create<Unit> {
                val credentialProvider = OSSStsTokenCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", "")

                val conf = ClientConfiguration()
                conf.connectionTimeout = 15 * 1000 // 连接超时
                conf.socketTimeout = 15 * 1000 // socket超时
                conf.maxConcurrentRequest = 5 // 最大并发请求数
                conf.maxErrorRetry = 2 // 失败后最大重试次数

                // A blank contentPath falls back to the built-in endpoint. The assignment runs on
                // an IO thread, so oss may still be null if getOSs is called right after
                // initAliOss.
                oss = OSSClient(context, PreUtils.contentPath.ifBlank { "https://oss-cn-chengdu.aliyuncs.com" }, credentialProvider, conf)
            }.subscribeOn(Schedulers.io()).subscribe()

        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        context = applicationContext
        // Receives errors RxJava cannot deliver, such as those from subscriptions without onError,
        // and logs them instead of letting them crash the thread.
        RxJavaPlugins.setErrorHandler { error ->
            error.printStackTrace()
            Log.e("BaseApplication", "BaseApplication setRxJavaErrorHandler " + error.message)
        }
    }


    fun isMainProcess(): Boolean {
        // The main process is named after the package, while a secondary process carries a suffix
        // such as ":remote". This returns false there, and also when processNames is null.
        return packageName == processNames
    }

    /**
     * 获取当前进程名
     */
    val processNames: String?
        get() {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            val processes = activityManager.runningAppProcesses
            if (null != processes) {
                for (process in processes) {
                    if (process.pid == android.os.Process.myPid()) {
                        val processName = process.processName
                        if (processName != null) {
                            return processName
                        }
                    }
                }
            }
            return null
        }

    protected fun initUserInfo() {
        // This method assigns mUserInfoRes only when no authorization is stored; in the other
        // branch its value depends on fetchUserInfo.
        if (!TokenHelper.getAuthorization(this).isBlank()) {
            UserInfoHelper.fetchUserInfo(this)
        } else {
            mUserInfoRes = PeopleInfoEntity()
        }
    }

    protected fun initToken() {
        token = TokenHelper.getAuthorization(this)
    }

    /**
     * Clears only the in-memory copy and leaves the stored authorization as it is, so a later
     * initToken reads it back.
     */
    fun clearToken() {
        this.token = null
    }

    fun updateToken(token: String?) {
        // A null token is ignored, leaving both the field and the stored value unchanged.
        if (null != token) {
            this.token = token
            TokenHelper.updateAuthorization(this, token)
        }
    }

    fun getOSs(): OSSClient? {
        return oss
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // When the UI is hidden, the memory cache is cleared outright; trimMemory still runs
        // afterwards for every level.
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            Glide.get(this).clearMemory()
        }
        Glide.get(this).trimMemory(level);
    }

    override fun onLowMemory() {
        super.onLowMemory()

        Glide.get(this).clearMemory();
    }
}
