/*
 * Forwards chat input menu events to the group chat activity: typed text is sent as a text
 * message, and press-to-speak touches go to the voice recorder view, whose finished recording is
 * sent as a voice message.
 */
package com.ralritia.tcyh.main.activity.message

import android.view.MotionEvent
import android.view.View
import com.renbevan.easemob.EaseVoiceRecorderView
import com.renbevan.easemob.view.EaseChatInputMenu
import com.ralritia.tcyh.R

class ChatInputMenuCallback(private val activity: ChatGroupMessageActivity) :
    EaseChatInputMenu.ChatInputMenuListener {
    override fun onSendMessage(content: String) {
        activity.sendTextMessage(content)
    }

    override fun onPressToSpeakBtnTouch(v: View?, event: MotionEvent?): Boolean {
        val recorderView = activity.findViewById<EaseVoiceRecorderView>(R.id.voice_recorder)
        // The recorder's Boolean is returned unchanged, so it decides whether the touch counts as
        // handled.
        return recorderView.onPressToSpeakBtnTouch(v, event, object : EaseVoiceRecorderView.EaseVoiceRecorderCallback {
            override fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int) {
                activity.sendVoiceMessage(voiceFilePath, voiceTimeLength)
            }

        })
    }

    override fun onTyping(s: CharSequence?, start: Int, before: Int, count: Int) {
        return
    }
}
