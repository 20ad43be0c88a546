package com.ralritia.tcyh

import com.ralritia.basemodule.basedata.DBManager
import com.ralritia.tcyh.main.easemob.CallHelper
import com.ralritia.tcyh.util.JPushHelper
import com.ralritia.tcyh.util.LiveDataBus
import org.greenrobot.eventbus.EventBus
import server.BackendServer
import java.io.File
import java.net.ServerSocket

/**
 * The app as the tests and the host runner start it: before TcMedicalApplication starts, the
 * backend stand-in runs on this machine with fresh seed data and the app's environment setting
 * (PreUtils.servicePath / contentPath in "TCH_INFO") points at it. The app-wide buses, push
 * listeners, database session and call state start afresh, as in a new process, so screens an
 * earlier test left open hear nothing and its data stays behind.
 */
class TestApplication : TcMedicalApplication() {
    override fun onCreate() {
        Backend.restart()
        LiveDataBus::class.java.getDeclaredField("bus").apply { isAccessible = true }.set(LiveDataBus.get(), HashMap<Any, Any>())
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        (JPushHelper::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        DBManager.destory()
        CallHelper.isCalling = false
        getSharedPreferences("TCH_INFO", MODE_PRIVATE).edit()
            .putString("servicePath", Backend.url)
            .putString("contentPath", Backend.url)
            .commit()
        super.onCreate()
    }

    override fun onTerminate() {
        AppDriver.closeScreens()
        super.onTerminate()
    }
}

/**
 * One loopback port for the whole run, so the app's hosts stay valid; each app start gets a
 * server with fresh seed data on it.
 */
object Backend {
    private val port = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port"
    lateinit var server: BackendServer

    fun restart() {
        if (::server.isInitialized) server.stop()
        server = BackendServer.start(port, File("stubs/server/seed.json"))
    }
}
