/*
 * Wraps the Hyphenate conference manager for one small-communication voice or video call: creating
 * or joining it, publishing and subscribing streams, leaving and destroying it. Invitations,
 * refusals and cancellations travel as chat and command messages handed to EaseMobClient. Creation
 * results and listener callbacks become EventConf, EventMember and EventStream objects posted on
 * the default EventBus, so screens learn of changes by subscribing there rather than through
 * callbacks. One listener instance is shared by registerListener and removeListener, and SDK
 * events reach the bus only while it is registered.
 */
package com.renbevan.easemob

import android.util.Log
import com.hyphenate.EMConferenceListener
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConference
import com.hyphenate.chat.EMConferenceManager
import com.hyphenate.chat.EMConferenceMember
import com.hyphenate.chat.EMConferenceStream
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMStreamParam
import com.hyphenate.chat.EMStreamStatistics
import com.hyphenate.media.EMCallSurfaceView
import com.renbevan.easemob.event.EventConf
import com.renbevan.easemob.event.EventMember
import com.renbevan.easemob.event.EventStream
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

object EaseConferenceClient {

    private val TAG = javaClass.simpleName

    /**
     * Created once with the object so removeListener hands the SDK the same instance that
     * registerListener added; a fresh instance would not be found and removed.
     */
    private val conferenListner = EaseConferenceListener()

    @JvmStatic
    fun createAndJoinConference(record: Boolean) {
        EMClient.getInstance().conferenceManager().createAndJoinConference(
            EMConferenceManager.EMConferenceType.SmallCommunication,
            "",
            record, // true 录制 false 不录制
            record, // true 开启混频 false 不开启混频
            object : EMValueCallBack<EMConference> {
                // Posted without sticky, so only subscribers registered at this moment receive it.
                override fun onSuccess(value: EMConference) {
                    Log.d(TAG, "创建会议成功")
                    val eventConf = EventConf("conference_create", value)
                    EventBus.getDefault().post(eventConf)
                }

                override fun onError(error: Int, errorMsg: String?) {
                    Log.d(TAG, "创建会议失败！code: $error, message: $errorMsg")
                    // The failure event carries a null payload, so subscribers reading the payload
                    // of "conference_fail" must handle null.
                    val eventConf = EventConf("conference_fail", null)
                    EventBus.getDefault().post(eventConf)
                }
            }
        )
    }

    @JvmStatic
    fun exitConference(callback: EMValueCallBack<Any>? = null) {
        EMClient.getInstance().conferenceManager().exitConference(object : EMValueCallBack<Any> {
            override fun onSuccess(value: Any?) {
                callback?.onSuccess(value)
                Log.d(TAG, "退出会议成功")
            }

            override fun onError(error: Int, errorMsg: String?) {
                callback?.onError(error, errorMsg)
                Log.d(TAG, "退出会议失败！code: $error, message: $errorMsg")
            }
        })
    }

    @JvmStatic
    fun destroyConference() {
        EMClient.getInstance().conferenceManager().destroyConference(object : EMValueCallBack<Any> {
            override fun onSuccess(value: Any?) {
                Log.d(TAG, "销毁会议成功")
            }

            override fun onError(error: Int, errorMsg: String?) {
                Log.d(TAG, "销毁会议失败！code: $error, message: $errorMsg")
            }
        })
    }

    @JvmStatic
    fun registerListener() {
        EMClient.getInstance().conferenceManager().addConferenceListener(conferenListner)
    }

    @JvmStatic
    fun removeListener() {
        EMClient.getInstance().conferenceManager().removeConferenceListener(conferenListner)
    }

    @JvmStatic
    fun invitationJoin(conferenceId: String, imUserId: String, name: String?, headPortrait: String?, orderNum: String, doctorDepartment: String, duration: Int) {
        Log.d(TAG, "发送邀请")
        val message = EMMessage.createTxtSendMessage("${name}邀请你语音通话", imUserId)
        message.setAttribute("conference", "conference")
        message.setAttribute("conferenceId", conferenceId)

        // The send time in milliseconds is stored as a string, not a number.
        message.setAttribute("timeTemp", "${System.currentTimeMillis()}")
        message.setAttribute("name", name ?: "")
        // A null headPortrait is stored as an empty string under both "headPortrait" and "url".
        message.setAttribute("headPortrait", headPortrait ?: "")
        message.setAttribute("url", headPortrait ?: "")
        message.setAttribute("isVideo", "2")
        message.setAttribute("third", "0")
        // duration and isExpertVoice go in as ints while the other attributes are strings, so the
        // reading side must use matching typed getters.
        message.setAttribute("duration", duration)
        message.setAttribute("isExpertVoice", 1)
        message.setAttribute("orderNum", orderNum)
        message.setAttribute("doctorDepartment", doctorDepartment)

        // org.json's put with a null value removes the key, so when name is null the payload has
        // no em_push_name at all.
        val json = JSONObject()
        try {
            //消息标题
            json.put("em_push_name", name)
            //消息内容
            json.put("em_push_content", "邀请你语音通话")
            //推送通知渠道id
            json.put("em_push_channel_id", "renbevan_tcjk_notification")
            //来电铃声文件名
            json.put("em_push_sound", "callingSounds.m4a")
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        //离线推送设置ext的key值为：em_apns_ext
        message.setAttribute("em_apns_ext", json)
        EaseMobClient.sendMsg(message)
    }

    @JvmStatic
    fun refuse(username: String) {
        Log.d(TAG, "发送拒绝消息")
        val attr = HashMap<String, String>()
        attr["msgType"] = "refuse"
        EaseMobClient.sendCmdMsg("conference", attr, username)
    }

    @JvmStatic
    fun sendCancle(username: String, imUserId: String) {
        Log.d(TAG, "发送取消消息")
        val attr = HashMap<String, String>()
        attr["cancel"] = "1"
        attr["username"] = imUserId
        EaseMobClient.sendCmdMsg("conference", attr, username)
    }

    @JvmStatic
    fun joinConference(confId: String) {
        EMClient.getInstance().conferenceManager().joinConference(confId, "", object : EMValueCallBack<EMConference> {
            override fun onSuccess(value: EMConference?) {
                Log.d(TAG, "加入会议成功")
            }

            override fun onError(error: Int, errorMsg: String?) {
                Log.d(TAG, "加入会议失败！code: $error, message: $errorMsg")
            }
        })
    }

    @JvmStatic
    fun subscribe(stream: EMConferenceStream, view: EMCallSurfaceView, callback: EMValueCallBack<String>? = null) {
        EMClient.getInstance().conferenceManager().subscribe(stream, view, object : EMValueCallBack<String> {
            override fun onSuccess(value: String) {
                callback?.onSuccess(value)
                Log.d(TAG, "订阅流成功")
            }

            override fun onError(error: Int, errorMsg: String?) {
                callback?.onError(error, errorMsg)
                Log.d(TAG, "订阅流失败！code: $error, message: $errorMsg")
            }
        })
    }

    @JvmStatic
    fun setLocalSurfaceView(localView: EMCallSurfaceView) {
        EMClient.getInstance().conferenceManager().setLocalSurfaceView(localView)
    }

    @JvmStatic
    fun updateLocalSurfaceView(localView: EMCallSurfaceView) {
        EMClient.getInstance().conferenceManager().updateLocalSurfaceView(localView)
    }

    @JvmStatic
    fun updateRemoteSurfaceView(streamId: String, remoteView: EMCallSurfaceView) {
        EMClient.getInstance().conferenceManager().updateRemoteSurfaceView(streamId, remoteView)
    }

    @JvmStatic
    fun pubLocalStream(isVideoOff: Boolean, callback: EMValueCallBack<String>? = null) {
        val param = EMStreamParam()
        param.setStreamType(EMConferenceStream.StreamType.NORMAL)
        param.setEnableFixedVideoResolution(true)
        param.setVideoOff(isVideoOff)
        param.setAudioOff(false)

        EMClient.getInstance().conferenceManager().publish(param, object : EMValueCallBack<String> {
            override fun onSuccess(streamId: String?) {
                Log.d(TAG, "发布流成功")
                callback?.onSuccess(streamId)
            }

            override fun onError(error: Int, errorMsg: String?) {
                Log.d(TAG, "发布流失败！code: $error, message: $errorMsg")
                callback?.onError(error, errorMsg)
            }
        })
    }

    @JvmStatic
    fun unpubLocalStream(pubStreamId: String, callback: EMValueCallBack<String>? = null) {
        EMClient.getInstance().conferenceManager().unpublish(pubStreamId, object : EMValueCallBack<String> {
            override fun onSuccess(streamId: String?) {
                Log.d(TAG, "取消流成功")
                callback?.onSuccess(streamId)
            }

            override fun onError(error: Int, errorMsg: String?) {
                Log.d(TAG, "取消流失败！code: $error, message: $errorMsg")
                callback?.onError(error, errorMsg)
            }
        })
    }

    @JvmStatic
    fun switchCamera() {
        EMClient.getInstance().conferenceManager().switchCamera()
    }

    @JvmStatic
    fun availableStreamMap() : Map<String, EMConferenceStream> {
        return EMClient.getInstance().conferenceManager().availableStreamMap
    }

    @JvmStatic
    fun subscribedStreamMap() : Map<String, EMConferenceStream> {
        return EMClient.getInstance().conferenceManager().subscribedStreamMap
    }

    @JvmStatic
    fun conferenceMemberList() : List<EMConferenceMember> {
        return EMClient.getInstance().conferenceManager().conferenceMemberList
    }

    /**
     * Only stream added, updated and removed, member joined and exited, and conference state
     * produce bus events; the other callbacks just log. Joins and exits are posted sticky,
     * updates, removals and state are not.
     */
    class EaseConferenceListener: EMConferenceListener {
        //统计信息回调
        override fun onStreamStatistics(statistics: EMStreamStatistics?) {
            Log.d(TAG, "统计信息回调")
        }

        //推本地流或订阅成员流成功回调
        override fun onStreamSetup(streamId: String?) {
            Log.d(TAG, "推本地流或订阅成员流成功回调")
        }

        //有新的流加入会议
        override fun onStreamAdded(stream: EMConferenceStream?) {
            Log.d(TAG, "有流加入")
            // EventBus keeps only the latest sticky event per class, so if two streams are added
            // before a screen subscribes, it sees just the second stream_join.
            EventBus.getDefault().postSticky(EventStream("stream_join", stream))
        }

        //有会议成员退出会议
        override fun onMemberExited(member: EMConferenceMember?) {
            Log.d(TAG, "有成员离开")
            // EventMember sticky events share one slot, so this member_exit replaces any earlier
            // member_join still held for late subscribers.
            EventBus.getDefault().postSticky(EventMember("member_exit", member))
        }

        //收到会议邀请
        override fun onReceiveInvite(confId: String?, password: String?, extension: String?) {
            Log.d(TAG, "收到会议邀请")
        }

        //有会议流信息更新
        override fun onStreamUpdate(stream: EMConferenceStream?) {
            Log.d(TAG, "有流更新")
            // Subscribers must match the tag spelled exactly as "stream_updata".
            EventBus.getDefault().post(EventStream("stream_updata", stream))
        }

        //聊天室中状态回调
        override fun onConferenceState(state: EMConferenceListener.ConferenceState?) {
            Log.d(TAG, "聊天室状态回调:state=$state")
            // The state, possibly null, is the payload of a non-sticky EventConf.
            EventBus.getDefault().post(EventConf("conference_state", state))
        }

        //当前说话者回调
        override fun onSpeakers(speakers: MutableList<String>?) {
            Log.d(TAG, "当前说话者回调")
        }

        //会议成员加入
        override fun onMemberJoined(member: EMConferenceMember?) {
            Log.d(TAG, "有成员加入")

            // Fires on every member join, so three members joining post "conference_start" three
            // times.
            EventBus.getDefault().post(EventConf("conference_start", member))
            EventBus.getDefault().postSticky(EventMember("member_join", member))
        }

        //会议流删除
        override fun onStreamRemoved(stream: EMConferenceStream?) {
            Log.d(TAG, "有流移除")
            // Not sticky, so a screen subscribing later can still find a sticky stream_join for a
            // stream already removed.
            EventBus.getDefault().post(EventStream("stream_exit", stream))
        }

        //被动离开会议
        override fun onPassiveLeave(error: Int, message: String?) {
            // Nothing is posted here, so screens get no bus event when the SDK removes this user
            // from the conference.
            Log.d(TAG, "被动离开")
        }

        //角色被修改
        override fun onRoleChanged(role: EMConferenceManager.EMConferenceRole?) {
            Log.d(TAG, "当前登录用户角色被管理员改变")
        }
    }
}
