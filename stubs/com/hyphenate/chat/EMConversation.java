// Stand-in for the Easemob IM SDK (com.hyphenate), which cannot be used in this host: one
// conversation of the store kept by EMChatManager, its messages in time order. As in the SDK, only
// the newest of them are in memory (getAllMessages): the latest one after a login, those received
// or sent since, and the older ones loadMoreMsgFromDB has loaded; the rest are in the "database".
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();
    /** How many of the newest messages are in memory. */
    private int loaded;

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

    /** The messages in memory. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(messages.size() - loaded, messages.size()));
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
        if (message == null) return;
        if (messages.indexOf(message) >= messages.size() - loaded) loaded--;
        messages.remove(message);
    }

    public synchronized void clearAllMessages() {
        messages.clear();
        loaded = 0;
    }

    /** Loads into memory and returns the page that read(startMsgId, pageSize) gives. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        List<EMMessage> page = read(startMsgId, pageSize);
        if (!page.isEmpty()) loaded = Math.max(loaded, messages.size() - messages.indexOf(page.get(0)));
        return page;
    }

    /**
     * Up to pageSize stored messages older than startMsgId (the newest ones when startMsgId is
     * null, empty or unknown), oldest first.
     */
    synchronized List<EMMessage> read(String startMsgId, int pageSize) {
        EMMessage start = find(startMsgId);
        int end = start == null ? messages.size() : messages.indexOf(start);
        return new ArrayList<>(messages.subList(Math.max(0, end - Math.max(pageSize, 0)), end));
    }

    /** At a login only the latest message is in memory, as the SDK loads a conversation. */
    synchronized void unload() {
        loaded = Math.min(messages.size(), 1);
    }

    synchronized EMMessage find(String msgId) {
        if (msgId == null) return null;
        for (EMMessage message : messages) if (msgId.equals(message.getMsgId())) return message;
        return null;
    }

    /**
     * Adds the message after those not newer than it, in memory unless it is older than all there;
     * a message already there is kept once.
     */
    synchronized void insert(EMMessage message) {
        if (find(message.getMsgId()) != null) return;
        int at = messages.size();
        while (at > 0 && messages.get(at - 1).getMsgTime() > message.getMsgTime()) at--;
        if (at >= messages.size() - loaded) loaded++;
        messages.add(at, message);
    }
}
