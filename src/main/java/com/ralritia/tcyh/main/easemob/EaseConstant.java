/*
 * Holds string keys for message extension attributes, plus the integer chat-type codes used by the
 * chat code. EaseCommonUtils reads the voice-call, video-call, big-expression, share-article and
 * share-type keys when building message digests. It compares chat types against CHATTYPE_SINGLE
 * and CHATTYPE_GROUP, so any other number, chat room included, maps to a chat-room conversation.
 * Keys are matched as exact strings, so changing a value breaks reading messages sent with the old
 * one.
 */
package com.ralritia.tcyh.main.easemob;

public class EaseConstant {

    /**
     * 系统通知的消息推送类型透传字段
     */
    public static final String MESSAGE_TYPE = "msgType";

    /**
     * 消息撤回标识
     */
    public static final String MESSAGE_TYPE_RECALL = "message_recall";

    /**
     * 消息撤回透传字段
     */
    public static final String MESSAGE_BODY = "message";

    /**
     * extend attribute for big expression messages
     */
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";

    /**
     * extend attribute for video or voice call messages
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Read with a default of false; since the voice-call flag is checked first, a message carrying
     * both flags is summarized as a voice call.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    /**
     * 消息分享相关属性
     */
    public static final String SHARE_WEB_URL = "webviewType";
    public static final String SHARE_URL = "shareUrl";     //消息分享后对应的链接
    public static final String SHARE_TITLE = "shareTitle";   //消息分享后对应的主标题
    public static final String SHARE_SUBTITLE = "shareSubtitle"; //消息分享后对应的副标题
    public static final String SHARE_TAGS = "shareTags";
    public static final String SHARE_BANNER_ICON_URL = "shareIcon";    //icon图片地址
    public static final String SHARE_ICON_URL = "shareIconUrl";    //图片分享图片地址
    /**
     * When building digests, a missing share type is read as "1", and any value other than "1" is
     * treated as video.
     */
    public static final String SHARE_TYPE = "shareType";    //分享类型 0 视频 1图片
    /**
     * Any non-empty value under this key marks a text message as a shared article when its digest
     * is built, ahead of plain text parsing.
     */
    public static final String SHARE_ARTICLE = "ShareArticle";    //分享标识

    public static final String IM_PROFESSION_PATIENT_FINISH = "im_profession_patient_finish";

    public static final String KEY_IS_OPEN_SHOCK = "is_open_shock";

    public static final String KEY_IS_OPEN_VOICE = "is_open_voice";

    public static final String EXTRA_USER_ID = "userId";

    public static final String EXTRA_CHAT_TYPE = "chatType";

    public static final String DIAGNOSIS_ORDER_DETAIL = "DiagnosisOrderDetail";

    public static final String DIAGNOSIS_ORDER_DETAIL_PROPOSAL = "DiagnosisOrderDetailProposal";

    /**
     * attribute ext msg.They are @all message
     */
    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";

    /**
     * at msg attribute value
     */
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";

    /**
     * 撤回消息透传字段体
     */

    public static final String MESSAGE_RECALL_FROM = "message_recall_from";   // 会话ID 群聊时为 群组ID  单聊时为当前会话人的ID
    public static final String MESSAGE_TYPE_END = "message_type_end";

    /*
    消息撤回时 接收的毫秒数
     */
    public static final String MSG_EXT_RECALL_TIMESTAMP = "msg_ext_recall_timestamp";
    /*
     消息撤回时 接收消息时本地毫秒时间
      */
    public static final String MSG_EXT_RECALL_LOCALTIME = "msg_ext_recall_localtime";

    /**
     * single chat
     */
    public static final int CHATTYPE_SINGLE = 1;
    /**
     * group chat
     */
    public static final int CHATTYPE_GROUP = 2;
    /**
     * chat room chat
     */
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String MESSAGE_TYPE_DIAGNOSIS = "im_profession_doctor"; // 诊断医嘱信息
    public static final String MESSAGE_TYPE_DRUG = "im_prescription_doctor"; // 处方信息
    public static final String MESSAGE_TYPE_PATIENT_INFO = "im_profession_patient"; // 患者信息
    public static final String MESSAGE_TYPE_PHONE_TAG = "audiocall"; // 语音通话信息
}
