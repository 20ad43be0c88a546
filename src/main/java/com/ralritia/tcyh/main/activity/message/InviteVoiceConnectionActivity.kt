/*
 * Shows an incoming call invitation from another IM user and lets the local user decline or accept
 * it. show() starts the screen with a serialized ConferenceObj. initView reads it, marks
 * CallHelper as calling, fills in the caller's name and portrait, and registers for EventBus
 * messages. CmdMessage and ReceiveMessage events from the same sender refresh the voice/video
 * hint, and a CmdMessage with msgType "refuse" closes the screen. Declining or pressing back sends
 * a "refuse" CMD message, while accepting chains permission requests before handing off to
 * ConferenceActivity.
 */
package com.ralritia.tcyh.main.activity.message

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.renbevan.easemob.data.ConferenceObj
import com.renbevan.tcjk.util.VoicePlayer
import com.ralritia.basemodule.basedata.ImUserInfoDaoHelper
import com.ralritia.basemodule.ext.singleClick
import com.ralritia.mvplibrary.ui.activity.BaseMvpActivity
import com.ralritia.tcyh.R
import com.ralritia.tcyh.main.easemob.CallHelper
import com.ralritia.tcyh.main.easemob.CmdMessage
import com.ralritia.tcyh.main.easemob.EventCall
import com.ralritia.tcyh.main.easemob.ReceiveMessage
import com.ralritia.tcyh.main.presenter.MessageActivityPresenter
import com.ralritia.tcyh.main.view.IMessageView

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InviteVoiceConnectionActivity : BaseMvpActivity<MessageActivityPresenter>(), IMessageView {


    /**
     * Sender id of the invitation, used to ignore EventBus messages from other users; it stays
     * empty until initView sets it, so nothing matches before then.
     */
    private var imUserId = ""
    /**
     * Starts from ConferenceObj.isVideo and can be overwritten by later messages from the same
     * sender; the value at accept time decides the mode passed to ConferenceActivity.
     */
    private var isVideo = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(messages: CmdMessage) {
        val message = messages.message
        runOnUiThread {
            if (imUserId == message.from) {
                isVideo =
                    if ((("${message.ext()["isVideo"]}" == "1")) || ("${message.ext()["isVideo"]}".toBoolean())) {
                        findViewById<TextView>(R.id.voice_hint).setText("邀请你进行视频通话")
                        true
                    } else {
                        findViewById<TextView>(R.id.voice_hint).setText("邀请你进行语音通话")
                        false
                    }
                // From the caller, "refuse" means the invitation was withdrawn, so the call flag
                // is reset, a local "cancle" EventCall is posted and the screen closes.
                if (message.ext()["msgType"] == "refuse") {//判断是否取消邀请
                    CallHelper.isCalling = false
                    //通知自己
                    EventBus.getDefault().post(EventCall("cancle", 0))
                    finish()
                }
            }
        }
    }

    /**
     * Same sender filter and hint update as the CmdMessage handler, but an ordinary received
     * message never closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImMessageEvent(messages: ReceiveMessage) {
        val message = messages.message
        runOnUiThread {
            if (imUserId == message.from) {
                isVideo =
                    if ((("${message.ext()["isVideo"]}" == "1")) || ("${message.ext()["isVideo"]}".toBoolean())) {
                        findViewById<TextView>(R.id.voice_hint).setText("邀请你进行视频通话")
                        true
                    } else {
                        findViewById<TextView>(R.id.voice_hint).setText("邀请你进行语音通话")
                        false
                    }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        VoicePlayer.getInstance().stop()
        // Clears the id of the caller being answered, which initView set from the invitation.
        CallHelper.receiveCallingId = null

        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // No exit path in this class resets this flag on accept; only a withdrawn invite, hang-up
        // and back reset it.
        CallHelper.isCalling = true
        EventBus.getDefault().register(this)
        intent?.extras?.let { bundle ->
            val conferenceObj = bundle.getSerializable(KEY_CONFERENCE_OBJ) as ConferenceObj
            CallHelper.receiveCallingId = conferenceObj.messageFrom
            // A locally stored nickname replaces conferenceObj.name only when it is non-empty.
            val user=ImUserInfoDaoHelper.fetchUserInfoFromDao(this, conferenceObj.messageFrom)
            user?.let {
                it.nickName?.let{nickName->
                if (nickName.isNotEmpty()) conferenceObj.name = nickName

                }
            }
            imUserId = conferenceObj.messageFrom
            isVideo = conferenceObj.isVideo

            // Any scene other than "common" shows its own hint plus the voice_hint_me view,
            // whatever isVideo is. Later messages from the sender can still overwrite this hint.
            if (conferenceObj.scene != "common") {
                findViewById<TextView>(R.id.voice_hint).text = "邀请你进行视呼通话"
                findViewById<TextView>(R.id.voice_hint_me).visibility = View.VISIBLE
            } else {
                if (isVideo) {
                    findViewById<TextView>(R.id.voice_hint).text = "邀请你进行视频通话"
                } else {
                    findViewById<TextView>(R.id.voice_hint).text = "邀请你进行语音通话"
                }

            }

            Glide.with(this).load(conferenceObj.headPortrait)
                .into(findViewById<CircleImageView>(R.id.user_portrait))
            findViewById<TextView>(R.id.nickname).text = conferenceObj.name
            findViewById<ImageView>(R.id.iv_hang_up).singleClick {
                VoicePlayer.getInstance().stop()
                CallHelper.isCalling = false
                // The local "hungup" event is posted only when isCustomer is non-zero. The
                // refusal below is sent either way.
                if (conferenceObj.isCustomer != 0) {
                    //通知自己
                    EventBus.getDefault().post(EventCall("hungup", 0))
                }
                // A CMD message with action "conference" and msgType "refuse", addressed to
                // conferenceObj.imUserId, tells the other side the call was declined.
                val message = EMMessage.createSendMessage(EMMessage.Type.CMD).apply {
                    chatType = EMMessage.ChatType.Chat
                    val cmdBody = EMCmdMessageBody("conference")
                    to = conferenceObj.imUserId
                    addBody(cmdBody)
                    setAttribute("msgType", "refuse")
                }
                EMClient.getInstance().chatManager().sendMessage(message)

                finish()
            }

            findViewById<ImageView>(R.id.iv_hang_on).singleClick {
                VoicePlayer.getInstance().stop()

                //如果需要动态权限，且此时检测权限没有都打开
                requestPermission(arrayOf(android.Manifest.permission.CAMERA)) {
                    requestPermission(arrayOf(android.Manifest.permission.RECORD_AUDIO)) {
                        requestPermission(
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            //开始呼叫
                            CallHelper.receiveCallingId = null
                            // Passes the current isVideo, so a mode change received while ringing
                            // takes effect here.
                            ConferenceActivity.receiveConferenceCall(this, conferenceObj.conferenceId, "", conferenceObj.imUserId,isVideo, conferenceObj.isCustomer)
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Starts the ringtone on every resume; hang-up, accept and onDestroy stop it.
        VoicePlayer.getInstance().modeIndicater(this, "ring_tone.mp3", true, false, false)

    }

    override fun initPresenter() {
        // The presenter gets this activity as its root view.
        mPresenter = MessageActivityPresenter(this).also { it.mRootView = this }
    }

    override fun keepStatusBarHeight(): Boolean = false

    override fun setContentLayoutId(): Int = R.layout.activity_invite_voice

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back rebuilds the same refusal from the intent before falling through to
        // super.onKeyDown. Unlike hang-up, it does not stop the player or post a local "hungup"
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent?.extras?.let { bundle ->
                val conferenceObj = bundle.getSerializable(KEY_CONFERENCE_OBJ) as ConferenceObj
                //按返回键离开，需要通知对方
                val message = EMMessage.createSendMessage(EMMessage.Type.CMD).apply {
                    chatType = EMMessage.ChatType.Chat
                    val cmdBody = EMCmdMessageBody("conference")
                    to = conferenceObj.imUserId
                    addBody(cmdBody)
                    setAttribute("msgType", "refuse")
                }
                EMClient.getInstance().chatManager().sendMessage(message)
            }
            CallHelper.isCalling = false
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        fun show(context: Context, conferenceObj: ConferenceObj) {
            Intent(context, InviteVoiceConnectionActivity::class.java).run {

                putExtra(KEY_CONFERENCE_OBJ, conferenceObj)
                // NEW_TASK allows starting from a context that is not an Activity, such as the
                // code receiving the call message.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }

        const val KEY_CONFERENCE_OBJ = "key_conference"
    }
}
