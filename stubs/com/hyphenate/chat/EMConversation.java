// Stand-in for the Easemob IM SDK (com.hyphenate), which cannot be used in this host: one
// conversation of the in-memory store kept by EMChatManager, its messages in time order. All of a
// conversation's messages stay in memory for the life of the process, so loadMoreMsgFromDB reads
// from that same list.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /** Null when the conversation has no messages. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) if (message.isUnread()) count++;
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) message.setUnread(false);
    }

    public synchronized void markMessageAsRead(String msgId) {
        EMMessage message = find(msgId);
        if (message != null) message.setUnread(false);
    }

    public synchronized void removeMessage(String msgId) {
        EMMessage message = find(msgId);
        if (message != null) messages.remove(message);
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    /**
     * Up to pageSize messages older than startMsgId (the newest ones when startMsgId is null, empty
     * or unknown), oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        EMMessage start = find(startMsgId);
        int end = start == null ? messages.size() : messages.indexOf(start);
        return new ArrayList<>(messages.subList(Math.max(0, end - Math.max(pageSize, 0)), end));
    }

    synchronized EMMessage find(String msgId) {
        if (msgId == null) return null;
        for (EMMessage message : messages) if (msgId.equals(message.getMsgId())) return message;
        return null;
    }

    /** Adds the message after those not newer than it; a message already there is kept once. */
    synchronized void insert(EMMessage message) {
        if (find(message.getMsgId()) != null) return;
        int at = messages.size();
        while (at > 0 && messages.get(at - 1).getMsgTime() > message.getMsgTime()) at--;
        messages.add(at, message);
    }
}
