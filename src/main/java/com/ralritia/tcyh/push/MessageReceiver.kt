/*
 * Subclasses BroadcastReceiver, but its onReceive does nothing with the context or the intent.
 */
package com.ralritia.tcyh.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/*
* 自定义接收器
* */
class MessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }
}
