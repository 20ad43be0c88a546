// Stand-in for the Easemob IM SDK (com.hyphenate), which cannot be used in this host: one chat
// message with its body, typed attributes (ext), direction, status and read state. Messages are
// kept by EMChatManager in its in-memory store.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps a message wholly in memory: the constructor stamps both times with the current clock,
 * fills from for a sent message or to for a received one with the current user, and marks only
 * received messages unread. Attributes keep the type they were set with, and a typed read of a
 * missing or differently typed key throws HyphenateException or gives the default.
 */
public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private final Type type;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime;
    private long localTime;
    private boolean unread;
    private boolean acked;
    private boolean listened;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private EMCallBack callback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        msgTime = localTime = System.currentTimeMillis();
        String me = EMClient.getInstance().getCurrentUser();
        if (direct == Direct.SEND) from = me; else to = me;
        unread = direct == Direct.RECEIVE;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    /** A message from someone else, e.g. for {@link EMChatManager#receiveMessage(EMMessage)}. */
    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    private static EMMessage create(Type type, EMMessageBody body, String to) {
        EMMessage message = createSendMessage(type);
        message.body = body;
        message.to = to;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, new EMTextMessageBody(content), to);
    }

    /** Gives null when the file is missing, as for every message that carries a file. */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        File file = existing(filePath);
        return file == null ? null : create(Type.VOICE, new EMVoiceMessageBody(file, timeLength), to);
    }

    /**
     * sendOriginalImage is ignored in this stub, unlike the SDK, which records it on the image
     * body to choose between sending the original image and a compressed one.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        File file = existing(filePath);
        return file == null ? null : create(Type.IMAGE, new EMImageMessageBody(file), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        File file = existing(videoPath);
        return file == null ? null : create(Type.VIDEO, new EMVideoMessageBody(file, thumbPath, timeLength), to);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        File file = existing(filePath);
        return file == null ? null : create(Type.FILE, new EMNormalFileMessageBody(file), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return create(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), to);
    }

    private static File existing(String path) {
        return path != null && new File(path).isFile() ? new File(path) : null;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The peer for a one-to-one chat, the group or room id otherwise. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long localTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return callback;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }

    /** A copy of the attributes, each with the type it was set with. */
    public synchronized Map<String, Object> ext() {
        return new HashMap<>(attributes);
    }

    private synchronized <T> T attribute(String key, Class<T> kind) throws HyphenateException {
        Object value = attributes.get(key);
        if (!kind.isInstance(value)) {
            throw new HyphenateException("attribute " + key + " is not a " + kind.getSimpleName());
        }
        return kind.cast(value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        return attribute(key, String.class);
    }

    public String getStringAttribute(String key, String defaultValue) {
        try {
            return getStringAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return attribute(key, Integer.class);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        try {
            return attribute(key, Boolean.class);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        return attribute(key, JSONObject.class);
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + " " + type + " " + direct + " " + from + "->" + to + " " + status
                + " " + body + " " + attributes + "}";
    }
}
