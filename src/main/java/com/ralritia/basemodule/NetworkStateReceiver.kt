/*
 * Reacts to a broadcast by waiting two seconds and then checking, on the main thread, whether
 * Wi-Fi or mobile data is connected. It shows a short toast when neither is.
 */
package com.ralritia.basemodule

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log
import android.widget.Toast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 网络状态监听
 */
class NetworkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("MyTest", "网络状态发生变换")
        // The check runs 2000 ms after the broadcast rather than at once. The returned Disposable
        // is not kept, so a pending check cannot be cancelled.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                // A missing NetworkInfo for a type counts as disconnected, so on a device with no
                // mobile network only the Wi-Fi state decides.
                val wifiState = wifiNetworkInfo?.isConnected?:false
                val mobileState = mobileNetworkInfo?.isConnected?:false
                Log.d("MyTest", "wifiState = $wifiState    mobileState = $mobileState")
                //网络都断开的时候提醒用户
                if (!wifiState && !mobileState) {
                    Toast.makeText(context, "网络已断开，请检查网络连接", Toast.LENGTH_SHORT).show()
                }
            }
    }
}
