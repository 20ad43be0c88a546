/*
 * Wraps the system AudioManager, fetched once from the base application context, to switch the
 * speakerphone, report the wired headset and pause music during voice playback. requestAudioFocus
 * and abandonAudioFocus work as a pair, and the isPauseMusic flag set by the first decides whether
 * the second releases focus.
 */
package com.ralritia.tcyh.main.easemob

import android.content.Context
import android.media.AudioManager

import com.ralritia.basemodule.common.BaseApplication

object  MyAudioManager {
    private val context: Context = BaseApplication.context
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // 是否因播放语音而暂停了音乐
    private var isPauseMusic = false
    /**
     * 打开扬声器
     */
    fun openSpeaker() {
        // Mode and speaker are only changed when the speaker is off, so a repeated call does
        // nothing.
        if (!audioManager.isSpeakerphoneOn) {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.isSpeakerphoneOn = true
        }
    }

    /**
     * 关闭扬声器
     */
    fun closeSpeaker() {
        // Unlike openSpeaker, this sets the mode on every call.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = false
    }

    /**
     * 判断耳机是否开启
     */
    fun isHeadsetOn(): Boolean {
        return audioManager.isWiredHeadsetOn
    }


    /**
     * 当播放语音时，暂停播放音乐
     */
    fun requestAudioFocus() {
        if (audioManager.isMusicActive) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            isPauseMusic = true
        }
    }

    /**
     * 释放音频焦点，恢复播放音乐
     */
    fun abandonAudioFocus() {
        // If music was not playing at request time, the flag stays false and focus is not released
        // here.
        if (isPauseMusic) {
            audioManager.abandonAudioFocus(null)
            isPauseMusic = false
        }
    }
}
