package com.renbevan.easemob

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import java.io.File

/**
 * The panel shown while the "press to speak" button is held: it records the voice into a file
 * under the app's files folder. Releasing the button finishes the recording, sliding above the
 * button and releasing discards it; recordings shorter than a second are discarded.
 */
class EaseVoiceRecorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    interface EaseVoiceRecorderCallback {
        /**
         * @param voiceTimeLength length in seconds
         */
        fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int)
    }

    private val hintView: TextView
    private var recorder: MediaRecorder? = null
    private var voiceFile: File? = null
    private var startTime = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_recorder, this)
        hintView = findViewById(R.id.recording_hint)
        visibility = View.INVISIBLE
    }

    fun onPressToSpeakBtnTouch(v: View?, event: MotionEvent?, callback: EaseVoiceRecorderCallback): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                v?.isPressed = true
                startRecording()
            }
            MotionEvent.ACTION_MOVE -> hintView.setText(
                if (event.y < 0) R.string.release_to_cancel else R.string.move_up_to_cancel
            )
            MotionEvent.ACTION_UP -> {
                v?.isPressed = false
                val seconds = stopRecording()
                val file = voiceFile
                if (event.y >= 0 && seconds > 0 && file != null) {
                    callback.onVoiceRecordComplete(file.path, seconds)
                } else {
                    file?.delete()
                }
            }
            else -> {
                v?.isPressed = false
                stopRecording()
                voiceFile?.delete()
            }
        }
        return true
    }

    private fun startRecording() {
        stopRecording()
        val dir = File(context.filesDir, "voice").apply { mkdirs() }
        val file = File(dir, "voice_${System.currentTimeMillis()}.amr")
        voiceFile = file
        recorder = MediaRecorder().apply {
            try {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(file.path)
                prepare()
                start()
            } catch (e: Exception) {
                release()
                file.delete()
                return
            }
        }
        startTime = SystemClock.elapsedRealtime()
        hintView.setText(R.string.move_up_to_cancel)
        visibility = View.VISIBLE
    }

    /**
     * Stops a running recording and gives its length in whole seconds (0 when none ran).
     */
    private fun stopRecording(): Int {
        val running = recorder ?: return 0
        recorder = null
        visibility = View.INVISIBLE
        try {
            running.stop()
        } catch (e: RuntimeException) {
            // stop() fails when nothing was recorded; the file is then unusable.
            voiceFile?.delete()
            running.release()
            return 0
        }
        running.release()
        return ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
    }
}
