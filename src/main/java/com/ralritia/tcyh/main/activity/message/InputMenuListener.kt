/*
 * Forwards chat input menu events to the owning ChatMessageActivity. Sent text goes straight to
 * sendTextMessage. Press-to-speak touches are handed to the activity's voice recorder view, and
 * its completion callback sends the recorded file and duration as a voice message.
 */
package com.ralritia.tcyh.main.activity.message

import android.view.MotionEvent
import android.view.View
import com.renbevan.easemob.EaseVoiceRecorderView
import com.renbevan.easemob.view.EaseChatInputMenu
import com.ralritia.tcyh.R

class InputMenuListener(private val activity: ChatMessageActivity) :
    EaseChatInputMenu.ChatInputMenuListener {
    override fun onTyping(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onSendMessage(content: String) {
        activity.sendTextMessage(content)
    }

    override fun onPressToSpeakBtnTouch(v: View?, event: MotionEvent?): Boolean {
        // Returns whatever the recorder view reports for each touch event, and a new callback
        // object is created for every event.
        return activity.findViewById<EaseVoiceRecorderView>(R.id.voice_recorder)
            .onPressToSpeakBtnTouch(v, event,
                object : EaseVoiceRecorderView.EaseVoiceRecorderCallback {
                    override fun onVoiceRecordComplete(voiceFilePath: String, duration: Int) {
                        activity.sendVoiceMessage(voiceFilePath, duration)
                    }
                })
    }

}
