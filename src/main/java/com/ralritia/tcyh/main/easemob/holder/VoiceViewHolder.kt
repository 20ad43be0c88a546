/*
 * Binds a voice chat message to a list row: it shows the length in seconds, sizes the indicator by
 * that length, and wires a tap to playback and a long press to a menu on sent messages. A tap goes
 * through onClickEvent. It first stops any playback on the shared player. It then plays a local
 * file, downloads the attachment on a background task, or shows a toast, depending on direction,
 * status and download state. The indicator animation starts with playback and stops on completion
 * or on a manual stop. initData must run before any tap, because it sets voicePlayer, which the
 * click path dereferences with !!.
 */
package com.ralritia.tcyh.main.easemob.holder

import android.content.Context
import android.media.MediaPlayer
import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.exceptions.HyphenateException
import com.renbevan.customizeview.ImVoiceRecordingIndication.VoiceIndicatorView
import com.renbevan.easemob.view.EaseChatRowVoicePlayer
import com.ralritia.tcyh.R

import java.io.File

class VoiceViewHolder(itemView: View, recy: RecyclerView? = null) : EaseCommonViewHolder(itemView, recy) {

    lateinit var voiceLengthView: TextView
    lateinit var voiceIndicator: VoiceIndicatorView
    /**
     * Null until initData assigns it, so a tap handled before binding would throw in onClickEvent
     * or playVoice.
     */
    var voicePlayer: EaseChatRowVoicePlayer? = null
    var voiceLayout : LinearLayout? = null

    init {
        voiceLengthView = itemView.findViewById(R.id.tv_length)
        voiceIndicator = itemView.findViewById(R.id.iv_voice)
        voiceLayout = itemView.findViewById(R.id.voice_layout)
    }

    override fun initData(context: Context, message: EMMessage) {
        super.initData(context, message)
        var voiceBody = message.body as EMVoiceMessageBody
        var playStatus = voiceBody.length
        // A negative length hides the label but keeps its space, and zero still shows 0".
        if (playStatus >= 0) {
            voiceLengthView.text = "${voiceBody.length}\""
            voiceLengthView.visibility = View.VISIBLE
        } else {
            voiceLengthView.visibility = View.INVISIBLE
        }
        var params = voiceIndicator.layoutParams
        // Integer division steps the width by 50 per ten seconds. For example, 25 gives 100 + 2 *
        // 50 = 200, 59 gives 350, anything from 60 up is capped at 400, and anything under 10,
        // including negatives, gets 100.
        if (playStatus < 10) {
            params.width = 100
        } else if (playStatus < 60) {
            params.width = 100 + playStatus / 10 * 50
        } else {
            params.width = 400
        }
        voiceIndicator.layoutParams = params
        voicePlayer = EaseChatRowVoicePlayer.getInstance(context)

        // Returning true consumes every long press, even on received messages, where no menu is
        // shown.
        voiceLayout?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                if(message.direct() == EMMessage.Direct.SEND){
                    showPop(voiceLayout, arrayOf("撤回"))
                }
                return true
            }

        })


        voiceLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onClickEvent(context, message)
            }

        })
    }

    override fun onClickEvent(context: Context, message: EMMessage) {
        //open voice file
        val msgId = message!!.msgId
        // If the tapped message is the one already playing, the tap only stops it. Tapping a
        // different row stops the old clip and goes on to play the new one.
        if (voicePlayer!!.isPlaying()) {
            voicePlayer!!.stop()
            voiceIndicator.stopAnimation()
            if (msgId == voicePlayer!!.getCurrentPlayingId()) {
                return
            }
        }
        if (message!!.direct() === EMMessage.Direct.SEND) {
            //send voice
            var voiceBody = message!!.body as EMVoiceMessageBody
            var localUri = voiceBody.localUrl
            var voiceFile = File(localUri)
            // A sent message whose local file is gone is only downloaded here, and it does not
            // start playing afterwards.
            if (voiceFile.exists() && voiceFile.isFile) {
                playVoice(message)
                voiceIndicator.startAnimation()
            } else {
                //download voice
                asyncDownloadVoice(message)
            }
        } else {
            val loadString = context!!.resources.getString(R.string.Is_download_voice_click_later)
            // receive voice
            // for the message from others. when uses click the voice, download it from server
            EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
            // Received messages were already acknowledged as read above. A SUCCESS message plays
            // at once when the client's autodownloadThumbnail option is on. Otherwise the
            // attachment's own download status picks the action.
            if (message.status() == EMMessage.Status.SUCCESS) {
                if (EMClient.getInstance().options.autodownloadThumbnail) {
                    play(message)
                } else {
                    var videoBody = message!!.body as EMVoiceMessageBody
                    when (videoBody.downloadStatus()) {
                        EMFileMessageBody.EMDownloadStatus.PENDING, EMFileMessageBody.EMDownloadStatus.FAILED ->
                            asyncDownloadVoice(message)
                        EMFileMessageBody.EMDownloadStatus.DOWNLOADING ->
                            Toast.makeText(context, loadString, Toast.LENGTH_SHORT).show()
                        EMFileMessageBody.EMDownloadStatus.SUCCESSED ->
                            play(message)
                    }
                }
            } else if (message.status() === EMMessage.Status.INPROGRESS) {
                Toast.makeText(context, loadString, Toast.LENGTH_SHORT).show()
            } else if (message.status() === EMMessage.Status.FAIL) {
                Toast.makeText(context, loadString, Toast.LENGTH_SHORT).show()
                asyncDownloadVoice(message)
            }
        }
    }

    /**
     * Marks the message read and listened only when the local file exists. Without the file,
     * nothing happens.
     */
    private fun play(message: EMMessage?) {
        var voiceBody = message!!.body as EMVoiceMessageBody
        var localUri = voiceBody.localUrl
        var voiceFile = File(localUri)
        if (voiceFile.exists() && voiceFile.isFile) {
            ackMessage(message!!)
            playVoice(message)
            voiceIndicator.startAnimation()
        }
    }

    private fun ackMessage(message: EMMessage) {
        val chatType = message.chatType
        // The read ack is sent only for one-to-one chats that are not yet acked. A
        // HyphenateException is printed and ignored, so the listened flag below is still set.
        if (!message.isAcked && chatType === EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
            } catch (e: HyphenateException) {
                e.printStackTrace()
            }

        }
        if (!message.isListened) {
            EMClient.getInstance().chatManager().setVoiceMessageListened(message)
        }
    }

    private fun playVoice(msg: EMMessage) {
        voiceIndicator.startAnimation()
        // Completion stops the animation. A manual stop is handled in onClickEvent, which stops
        // the animation itself.
        voicePlayer!!.play(msg, object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                voiceIndicator.stopAnimation()
            }
        })
    }

    private fun asyncDownloadVoice(message: EMMessage?) {
        object : AsyncTask<Void, Void, Void>() {

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
            }
            /**
             * The blocking download runs off the main thread. onPostExecute only calls super, so
             * no refresh or playback follows from here.
             */
            override fun doInBackground(vararg params: Void?): Void? {
                EMClient.getInstance().chatManager().downloadAttachment(message)
                return null
            }
        }.execute()
    }

}
