package com.renbevan.easemob

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes the phone's call state (TelephonyManager.CALL_STATE_*) to the registered callbacks, so a
 * running voice call can pause while a phone call is taken. The system is listened to only while
 * at least one callback is registered.
 */
class PhoneStateManager private constructor(context: Context) {

    interface PhoneStateCallback {
        fun onCallStateChanged(state: Int, phoneNumber: String?)
    }

    private val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val callbacks = CopyOnWriteArrayList<PhoneStateCallback>()

    private val listener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            callbacks.forEach { it.onCallStateChanged(state, phoneNumber) }
        }
    }

    fun addStateCallback(callback: PhoneStateCallback) {
        if (callbacks.addIfAbsent(callback) && callbacks.size == 1) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    fun removeStateCallback(callback: PhoneStateCallback) {
        if (callbacks.remove(callback) && callbacks.isEmpty()) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE)
        }
    }

    companion object {
        @Volatile
        private var instance: PhoneStateManager? = null

        @JvmStatic
        fun get(context: Context): PhoneStateManager =
            instance ?: synchronized(this) {
                instance ?: PhoneStateManager(context.applicationContext).also { instance = it }
            }
    }
}
