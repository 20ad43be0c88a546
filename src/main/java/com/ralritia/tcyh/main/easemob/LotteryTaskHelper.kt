/*
 * Remembers the latest background message, skipping any sent from the current user's own id plus
 * the mc suffix.
 */
package com.ralritia.tcyh.main.easemob

import android.content.Context

import com.hyphenate.chat.EMMessage
import com.ralritia.tcyh.TcMedicalApplication

object LotteryTaskHelper {
    @Volatile
    var backgroundReceiveMessage: EMMessage? = null

    fun handleBackgroundMessage(context: Context, message: EMMessage) {
        // The context must be TcMedicalApplication, or this cast throws.
        if (message.from == (context as TcMedicalApplication).mUserInfoRes.id.toString() + "mc") {
            return
        }
        backgroundReceiveMessage = message
    }

}
