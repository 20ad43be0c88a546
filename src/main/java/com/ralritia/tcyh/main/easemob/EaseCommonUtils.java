/*
 * Static helpers around the Hyphenate chat SDK. They check network and external storage state,
 * build a short text digest for a message according to its type and extension attributes, and
 * report the top running activity. They also map the integer chat types from EaseConstant to SDK
 * conversation types and read the silent-notification flag. The digest reads localized strings
 * through getString and the logged-in user held by the application object to tell the user's own
 * shared articles from others'.
 */
package com.ralritia.tcyh.main.easemob;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.ralritia.basemodule.common.BaseApplication;
import com.ralritia.basemodule.html.HtmlParser;
import com.ralritia.tcyh.R;
import com.ralritia.tcyh.TcMedicalApplication;

import java.util.List;

public class EaseCommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * check if network avalable
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context, or no active network, gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // The network must be both available and connected.
                return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
            }
        }

        return false;
    }

    /**
     * check if sdcard exist
     */
    public static boolean isSdcardExist() {
        // Only the mounted state counts, so storage mounted read-only gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Get the Digest of the Latest Message
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
            case LOCATION:
                // A received location includes the sender ID through the format string; a sent one
                // uses the plain prefix.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    //from location:
                    digest = String.format(getString(context, R.string.location_recv), message.getFrom());
                    break;
                } else {
                    digest = getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE:
                digest = getString(context, R.string.picture);
                break;
            case VOICE:
                digest = getString(context, R.string.voice_prefix);
                break;
            case VIDEO:
                digest = getString(context, R.string.video);
                break;
            case TXT:
                // The cast relies on TXT messages carrying a text body.
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                boolean isVoiceCall = message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VOICE_CALL, false);
                boolean isVideoCall = message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VIDEO_CALL, false);
                boolean isBigExpression = message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false);
                // The order of checks sets precedence: voice call, then video call, then big
                // expression, then shared article; each attribute defaults to false when absent.
                if (isVoiceCall) {
                    digest = getString(context, R.string.voice_call) + txtBody.getMessage();
                } else if (isVideoCall) {
                    digest = getString(context, R.string.video_call) + txtBody.getMessage();
                } else if (isBigExpression) {
                    // A big expression with empty text falls back to the dynamic expression
                    // string.
                    if (!TextUtils.isEmpty(txtBody.getMessage())) {
                        digest = txtBody.getMessage();
                    } else {
                        digest = getString(context, R.string.dynamic_expression);
                    }
                } else {
                    String s = message.getStringAttribute(EaseConstant.SHARE_ARTICLE, "");
                    if (!s.isEmpty()) {
                        // The sender is compared with the logged-in user's ID followed by "mc". On
                        // a match, the share type picks the text: it defaults to "1", which gives
                        // the image text, and any other value gives the video text. Shares from
                        // anyone else get the generic new-message text.
                        if (message.getFrom().equals(((TcMedicalApplication) BaseApplication.Companion.getContext()).mUserInfoRes.getId() + "mc")) {
                            String shareType = message.getStringAttribute(EaseConstant.SHARE_TYPE, "1");
                            if (!shareType.equals("1")) {
                                digest = "视频消息";
                            } else {
                                digest = "图片消息";
                            }
                        } else {
                            digest = "您有一条新消息";
                        }
                    } else {
                        // The message text is parsed as HTML and reduced to plain text, so markup
                        // does not appear in the digest.
                        digest = HtmlParser.buildSpannedText(txtBody.getMessage()).toString();
                    }

                }
                break;
            case FILE:
                digest = getString(context, R.string.file);
                break;
            default:
                // Types not listed above log an error and give an empty digest instead of reaching
                // the return below.
                EMLog.e(TAG, "error, unknow type");
                return "";
        }

        return digest;
    }

    static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; when the list is null or empty, an empty string is
        // returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return (runningTaskInfos.get(0).topActivity).getClassName();
        } else {
            return "";
        }
    }

    /**
     * change chat type in EMMessage to conversation type
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        // Any value other than single or group, including CHATTYPE_CHATROOM and unknown numbers,
        // maps to ChatRoom.
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /**
     * is a silent(offline) message
     */
    public static boolean isSilentMessage(EMMessage message) {
        // A message without this attribute counts as not silent.
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

}
