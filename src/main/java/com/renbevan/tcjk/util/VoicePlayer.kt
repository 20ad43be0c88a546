package com.renbevan.tcjk.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Vibrator
import android.util.Log
import java.io.IOException

/**
 * Plays the app's alert sounds (the ring tone of an incoming call, the message tone), one at a
 * time: a new sound stops the one before.
 */
class VoicePlayer private constructor() {

    companion object {
        private const val TAG = "VoicePlayer"
        private val instance = VoicePlayer()

        @JvmStatic
        fun getInstance() = instance
    }

    private var player: MediaPlayer? = null
    private var vibrator: Vibrator? = null

    /**
     * Plays the asset fileName, over and over while loop, until stop(). With vibrate the phone
     * also vibrates. With followRingerMode the phone's ringer mode decides: silent gives nothing,
     * vibrate only vibrates. An asset the app does not ship is replaced by the phone's default
     * ringtone (loop) or notification sound.
     */
    fun modeIndicater(context: Context, fileName: String, loop: Boolean, vibrate: Boolean, followRingerMode: Boolean) {
        stop()
        val ringerMode = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode
        if ((vibrate || (followRingerMode && ringerMode == AudioManager.RINGER_MODE_VIBRATE)) &&
            !(followRingerMode && ringerMode == AudioManager.RINGER_MODE_SILENT)) {
            vibrator = (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.apply {
                @Suppress("DEPRECATION")
                vibrate(longArrayOf(0, 600, 1000), if (loop) 0 else -1)
            }
        }
        if (followRingerMode && ringerMode != AudioManager.RINGER_MODE_NORMAL) return
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(if (loop) AudioAttributes.USAGE_NOTIFICATION_RINGTONE else AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            )
            try {
                context.assets.openFd(fileName).use {
                    mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } catch (e: IOException) {
                val type = if (loop) RingtoneManager.TYPE_RINGTONE else RingtoneManager.TYPE_NOTIFICATION
                mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(type))
            }
            mediaPlayer.isLooping = loop
            mediaPlayer.setOnCompletionListener { if (player === it) stop() }
            mediaPlayer.prepare()
            mediaPlayer.start()
            player = mediaPlayer
        } catch (e: Exception) {
            Log.w(TAG, "cannot play $fileName", e)
            mediaPlayer.release()
        }
    }

    /**
     * Stops the sound and the vibration, if any.
     */
    fun stop() {
        player?.let {
            player = null
            if (it.isPlaying) it.stop()
            it.release()
        }
        vibrator?.cancel()
        vibrator = null
    }
}
