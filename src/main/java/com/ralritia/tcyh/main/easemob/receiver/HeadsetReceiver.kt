package com.ralritia.tcyh.main.easemob.receiver

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralritia.tcyh.main.easemob.BluetoothStateEvent
import com.ralritia.tcyh.main.easemob.HeadsetStateEvent
import org.greenrobot.eventbus.EventBus

/**
 * Turns headset broadcasts into events for the call screen: a wired headset plugged in (1) or out
 * (0), and a Bluetooth headset connected (BluetoothProfile.STATE_CONNECTED, 2) or gone (0, also
 * when Bluetooth is switched off).
 */
class HeadsetReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_HEADSET_PLUG ->
                EventBus.getDefault().post(HeadsetStateEvent(intent.getIntExtra("state", 0)))
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> EventBus.getDefault().post(
                BluetoothStateEvent(
                    intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                )
            )
            BluetoothAdapter.ACTION_STATE_CHANGED ->
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_OFF) {
                    EventBus.getDefault().post(BluetoothStateEvent(BluetoothProfile.STATE_DISCONNECTED))
                }
        }
    }
}
