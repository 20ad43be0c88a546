/*
 * Tracks a single incoming call at a time through shared volatile state: `isCalling` marks that a
 * call is being handled and `receiveCallingId` holds its sender. Foreground, background and
 * offline arrivals each set this state, and a different sender arriving meanwhile gets a "busy"
 * command message back. In the background the call rings, is stored in
 * `backgroundReceiveCallMessage` and posts notification 7; `handleBackgroundOpenReceiveCall` later
 * consumes the stored message and cancels that notification. Every path that accepts a call ends
 * in `gotoInvite`, which checks the message's ext attributes and age before it opens the invite
 * screen.
 */
package com.ralritia.tcyh.main.easemob

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMMessageBody
import com.renbevan.easemob.data.ConferenceObj
import com.renbevan.tcjk.util.VoicePlayer
import com.ralritia.basemodule.utils.Logger
import com.ralritia.tcyh.TcMedicalApplication
import com.ralritia.tcyh.main.activity.message.InviteVoiceConnectionActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

object CallHelper {

    private val TAG = CallHelper::class.java.simpleName

    /**
     * Sender id of the call being handled, compared with each new call's `from` to decide between
     * busy and the same call; `gotoInvite` clears it when it rejects a message.
     */
    @Volatile
    var receiveCallingId: String? = null

    /**
     * Set true when a call is accepted; in the code shown, only `gotoInvite`'s rejection paths set
     * it back to false.
     */
    @Volatile
    var isCalling = false

    /**
     * Background call waiting for the user to open it; `handleBackgroundOpenReceiveCall` sets it
     * back to null once it is used.
     */
    @Volatile
    var backgroundReceiveCallMessage: EMMessage? = null

    /**
     * Fetched lazily on first use by either background handler and cached after that.
     */
    private var notificationManager: NotificationManager? = null

    /**
     * `context` must be the `TcMedicalApplication` instance or the cast throws; the own-account id
     * is the user id plus "mc", e.g. id 42 gives "42mc".
     */
    fun handleBackgroundCall(context: Context, message: EMMessage) {
        // ignore calls coming from the current user's own account
        if (message.from == (context as TcMedicalApplication).mUserInfoRes.id.toString() + "mc") {
            return
        }
        if (notificationManager == null) {
            notificationManager =
                context.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager
        }

        Logger.d(TAG, "handleBackgroundCall isCalling=$isCalling")
        if (isCalling) {
            // A repeat from the same caller replaces the stored message and re-posts notification
            // 7 without starting the ring tone again; any other caller gets busy.
            if (message.from != receiveCallingId) {
                sendBusy(message)
            } else {
                isCalling = true
                backgroundReceiveCallMessage = message
                receiveCallingId = message.from

                val notification = createBuilder(context, message, 7).build()
                notificationManager?.notify(7, notification)
            }
        } else {
            // Only a first call starts the ring tone, before the state is set and the notification
            // is posted.
            VoicePlayer.getInstance()
                .modeIndicater(context, "ring_tone.mp3", true, false, true)
            isCalling = true
            backgroundReceiveCallMessage = message
            receiveCallingId = message.from

            val notification = createBuilder(context, message, 7).build()
            notificationManager?.notify(7, notification)
        }
    }

    /**
     * Opens the invite screen directly, with no ring or notification here; a repeat from the
     * current caller is silently ignored.
     */
    fun handleForegroundCall(context: Context, message: EMMessage) {
        // ignore calls coming from the current user's own account
        if (message.from == (context as TcMedicalApplication).mUserInfoRes.id.toString() + "mc") {
            return
        }
        Logger.d(TAG, "handleForegroundCall isCalling=$isCalling")
        if (isCalling) {
            Logger.d(TAG, "handleForegroundCall message.from=" + message.from)
            Logger.d(TAG, "handleForegroundCall receiveCallingId=$receiveCallingId")
            if (message.from != receiveCallingId) {
                sendBusy(message)
            }
        } else {
            isCalling = true
            receiveCallingId = message.from
            gotoInvite(context, message)
        }
    }

    /**
     * Skips the own-account and busy checks and overwrites any call state already set.
     */
    fun handleOfflineOpenReceiveCall(context: Context, message: EMMessage) {
        isCalling = true
        receiveCallingId = message.from
        gotoInvite(context, message)
    }

    fun handleBackgroundOpenReceiveCall(context: Context) {
        // Locking on the object lets only one caller take the stored message; the second caller
        // sees it nulled and does nothing.
        synchronized(this) {
            if (notificationManager == null) {
                notificationManager =
                    context.getSystemService(
                        Context.NOTIFICATION_SERVICE
                    ) as NotificationManager
            }
            if (backgroundReceiveCallMessage != null) {
                gotoInvite(context, backgroundReceiveCallMessage!!)
                notificationManager?.cancel(7)
                backgroundReceiveCallMessage = null
            }
        }
    }

    /**
     * The notification's title is the app label and its text is the message digest; tapping it
     * opens the app's launcher activity, and `launchIntent!!` throws if the package has none.
     */
    private fun createBuilder(
        context: Context,
        message: EMMessage,
        requestCode: Int
    ): NotificationCompat.Builder {
        var ticker = EaseCommonUtils.getMessageDigest(message, context)
        val title = context.packageManager.getApplicationLabel(
            context.applicationInfo
        ).toString()

        val packageName = context.packageName
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        launchIntent!!.addCategory(Intent.CATEGORY_LAUNCHER)
        // FLAG_UPDATE_CURRENT with the same request code (7) reuses and updates the earlier
        // PendingIntent instead of making a new one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // On Android 8 and later this only shows if channel "renbevan_tcjk_notification" has been
        // created.
        val builder =
            NotificationCompat.Builder(context, "renbevan_tcjk_notification")
                .setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        return builder
    }

    /**
     * Replies to the caller with a CMD message whose action is "conference" and whose attribute
     * msgType is "busy".
     */
    private fun sendBusy(emMessage: EMMessage) {
        Logger.d(TAG, "sendBusy")
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.chatType = EMMessage.ChatType.Chat
        val cmdBody: EMMessageBody =
            EMCmdMessageBody("conference")
        message.addBody(cmdBody)
        message.to = emMessage.from
        message.addBody(cmdBody)
        message.setAttribute("msgType", "busy")
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    private fun gotoInvite(context: Context, emMessage: EMMessage) {
        Logger.d(TAG, "gotoInvite")
        // Without conferenceId or isVideo the call is dropped and the state reset, so a later call
        // can be accepted.
        if (emMessage.ext()["conferenceId"] == null || emMessage.ext()["isVideo"] == null) {
            isCalling = false
            receiveCallingId = null
            return
        }
        // Both an Int 1 and the String "1" print as "1", so either one, or "true", means video.
        val isVideo = emMessage.ext()["isVideo"].toString() == "1" ||
                emMessage.ext()["isVideo"].toString() == "true"
        val scene = if (emMessage.ext()["scene"] == null) {
            "common"
        } else {
            emMessage.ext()["scene"].toString()
        }

        // Despite the name, this is milliseconds, and timeTemp must hold epoch milliseconds. With
        // integer division, a gap of 60 999 ms gives 60 and is kept, while 61 500 ms gives 61 and
        // is dropped. A missing timeTemp becomes "null", whose toLong() throws.
        val currentTimeSecond = System.currentTimeMillis()
        val sendTime = emMessage.ext()["timeTemp"].toString().toLong()

        // calls older than 60 seconds are dropped
        if ((currentTimeSecond - sendTime) / 1000 > 60) {
            Logger.d(TAG, "gotoInvite timeout")
            isCalling = false
            receiveCallingId = null
            return
        }

        // headPortrait, conferenceId, name and timeTemp must be Strings or the casts throw. The
        // level fields may be absent. The sender fills both imUserId and messageFrom.
        val conferenceObj = ConferenceObj(
            headPortrait = emMessage.ext()["headPortrait"] as String,
            imUserId = emMessage.from,
            conferenceId = emMessage.ext()["conferenceId"] as String,
            name = emMessage.ext()["name"] as String,
            isVideo = isVideo,
            timeTemp = emMessage.ext()["timeTemp"] as String,
            messageFrom = emMessage.from,
            scene = scene,
            isCustomer = emMessage.getIntAttribute("isCustomer", 0),
            levelImgUrl = emMessage.ext()["levelImgUrl"] as String?,
            levelName = emMessage.ext()["levelName"] as String?,
            level = emMessage.ext()["level"] as String?
        )

        Logger.d(TAG, "gotoInvite start")
        // The activity starts about one second later on the main thread, and `isCalling` stays
        // true.
        Observable.timer(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.d(TAG, "gotoInvite startActivity")
                InviteVoiceConnectionActivity.show(context, conferenceObj)
            }
    }
}
