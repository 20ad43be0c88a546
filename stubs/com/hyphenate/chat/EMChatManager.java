// Stand-in for the Easemob IM SDK (com.hyphenate), which cannot be used in this host: chat in a
// store kept in memory for the life of the process, one set of conversations per logged-in user.
// Sending stores the message and reports success; there is no server, so messages from patients
// come in only through receiveMessage (see there). Callbacks and listeners run on the caller's
// thread before the call returns.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** How long after sending a message can still be recalled. */
    public static final long RECALL_LIMIT_MS = 2 * 60 * 1000;

    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> store() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> store = stores.get(user);
        if (store == null) stores.put(user, store = new HashMap<>());
        return store;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversation with this id, or null when there is none. */
    public synchronized EMConversation getConversation(String id) {
        return id == null ? null : store().get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = getConversation(id);
        if (conversation == null && createIfNotExists && id != null) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            store().put(id, conversation);
        }
        return conversation;
    }

    /** A copy of the current user's conversations by id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new Hashtable<>(store());
    }

    /** Every conversation is loaded already. */
    public void loadAllConversations() {
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return id != null && store().remove(id) != null;
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : store().values()) count += conversation.getUnreadMsgCount();
        return count;
    }

    private EMConversation conversationOf(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat
                : message.getChatType() == EMMessage.ChatType.ChatRoom
                ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        return getConversation(message.conversationId(), type, true);
    }

    /**
     * Sends the message: it is stored in its conversation (command messages are not stored), a file
     * it carries gets its own file URI as remote URL, its status becomes SUCCESS and its status
     * callback is told. Sending a failed message again keeps it once.
     */
    public void sendMessage(EMMessage message) {
        if (message == null) return;
        EMCallBack callback = message.getMessageStatusCallback();
        if (message.getBody() == null || message.getTo() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) callback.onError(EMError.MESSAGE_INVALID, "message has no body or receiver");
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getBody() instanceof EMFileMessageBody) {
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            if (body.getRemoteUrl() == null && body.getLocalUrl() != null) {
                body.setRemoteUrl(Uri.fromFile(new File(body.getLocalUrl())).toString());
            }
        }
        if (message.getType() != EMMessage.Type.CMD) conversationOf(message).insert(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) callback.onSuccess();
    }

    /**
     * STAND-IN ENTRY POINT for incoming messages (from a test or a local backend stand-in): hands
     * this client a message that a patient or the service sent. Build it with
     * EMMessage.createReceiveMessage(type), then setFrom(sender), addBody(...), setAttribute(...);
     * for a group message also setChatType(GroupChat) and setTo(groupId). A command message is
     * passed to every listener's onCmdMessageReceived and not stored. Any other message is stored
     * as unread in its conversation (created when new), its voice file or image thumbnail is
     * downloaded from its remote URL when EMOptions.getAutodownloadThumbnail() is on, and every
     * listener's onMessageReceived is called.
     */
    public void receiveMessage(EMMessage message) {
        if (message.getTo() == null) message.setTo(EMClient.getInstance().getCurrentUser());
        message.setStatus(EMMessage.Status.SUCCESS);
        List<EMMessage> messages = Collections.singletonList(message);
        if (message.getType() == EMMessage.Type.CMD) {
            for (EMMessageListener listener : listeners) listener.onCmdMessageReceived(new ArrayList<>(messages));
            return;
        }
        message.setUnread(true);
        conversationOf(message).insert(message);
        if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
            if (message.getType() == EMMessage.Type.VOICE) downloadAttachment(message);
            if (message.getType() == EMMessage.Type.IMAGE) downloadThumbnail(message);
        }
        for (EMMessageListener listener : listeners) listener.onMessageReceived(new ArrayList<>(messages));
    }

    /** Saves a message in its conversation without sending it. */
    public void saveMessage(EMMessage message) {
        if (message != null && message.conversationId() != null) conversationOf(message).insert(message);
    }

    /** Records that the read receipt of the message went back to its sender. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        EMConversation conversation = getConversation(to);
        EMMessage message = conversation == null ? null : conversation.find(messageId);
        if (message != null) message.setAcked(true);
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /**
     * Removes a message sent less than RECALL_LIMIT_MS ago from its conversation and tells every
     * listener's onMessageRecalled.
     */
    public void recallMessage(EMMessage message) throws HyphenateException {
        if (message == null || message.direct() != EMMessage.Direct.SEND) {
            throw new HyphenateException(EMError.MESSAGE_INVALID, "only a sent message can be recalled");
        }
        if (System.currentTimeMillis() - message.getMsgTime() > RECALL_LIMIT_MS) {
            throw new HyphenateException(EMError.MESSAGE_RECALL_TIME_LIMIT, "message is too old to recall");
        }
        EMConversation conversation = getConversation(message.conversationId());
        if (conversation != null) conversation.removeMessage(message.getMsgId());
        for (EMMessageListener listener : listeners) listener.onMessageRecalled(new ArrayList<>(Collections.singletonList(message)));
    }

    public void aysncRecallMessage(EMMessage message, EMCallBack callback) {
        try {
            recallMessage(message);
            if (callback != null) callback.onSuccess();
        } catch (HyphenateException e) {
            if (callback != null) callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    /**
     * The history that stands in for the server's: up to pageSize stored messages of the
     * conversation older than startMsgId (the newest when it is null or empty), oldest first. The
     * cursor is the id of the oldest one returned while older ones remain, else "".
     */
    public EMCursorResult<EMMessage> fetchHistoryMessages(String conversationId,
                                                          EMConversation.EMConversationType type,
                                                          int pageSize, String startMsgId) throws HyphenateException {
        EMConversation conversation = getConversation(conversationId);
        ArrayList<EMMessage> page = new ArrayList<>();
        String cursor = "";
        if (conversation != null) {
            page.addAll(conversation.read(startMsgId, pageSize));
            if (!page.isEmpty() && !conversation.read(page.get(0).getMsgId(), 1).isEmpty()) {
                cursor = page.get(0).getMsgId();
            }
        }
        return new EMCursorResult<>(page, cursor);
    }

    public void asyncFetchHistoryMessage(String conversationId, EMConversation.EMConversationType type, int pageSize,
                                         String startMsgId, EMValueCallBack<EMCursorResult<EMMessage>> callback) {
        try {
            EMCursorResult<EMMessage> result = fetchHistoryMessages(conversationId, type, pageSize, startMsgId);
            if (callback != null) callback.onSuccess(result);
        } catch (HyphenateException e) {
            if (callback != null) callback.onError(e.getErrorCode(), e.getMessage());
        }
    }

    /** Downloads the file of a message from its remote URL (kept when already on the device). */
    public void downloadAttachment(EMMessage message) {
        if (message == null || !(message.getBody() instanceof EMFileMessageBody)) return;
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        String path = download(body.getLocalUrl(), body.getRemoteUrl(), message.getMsgId());
        if (path != null) body.setLocalUrl(path);
        body.setDownloadStatus(path != null ? EMFileMessageBody.EMDownloadStatus.SUCCESSED
                : EMFileMessageBody.EMDownloadStatus.FAILED);
        report(message, path != null);
    }

    /** Downloads the thumbnail of an image message (from the image URL when it has none). */
    public void downloadThumbnail(EMMessage message) {
        if (message == null || !(message.getBody() instanceof EMImageMessageBody)) return;
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        body.setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        Uri local = body.thumbnailLocalUri();
        String url = body.getThumbnailUrl() == null || body.getThumbnailUrl().isEmpty()
                ? body.getRemoteUrl() : body.getThumbnailUrl();
        String path = download(local == null ? null : local.getPath(), url, "thumb_" + message.getMsgId());
        if (path != null) body.setThumbnailLocalPath(path);
        body.setThumbnailDownloadStatus(path != null ? EMFileMessageBody.EMDownloadStatus.SUCCESSED
                : EMFileMessageBody.EMDownloadStatus.FAILED);
        report(message, path != null);
    }

    private static void report(EMMessage message, boolean ok) {
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback == null) return;
        if (ok) callback.onSuccess();
        else callback.onError(EMError.FILE_DOWNLOAD_FAILED, "download failed");
    }

    /** The local file when it exists, else the URL (or plain path) copied into the download folder. */
    private static String download(String localPath, String url, String name) {
        if (localPath != null && new File(localPath).isFile()) return localPath;
        if (url == null || url.isEmpty()) return null;
        File target = new File(PathUtil.getInstance().getDownloadPath(), name);
        try (InputStream in = url.startsWith("/") ? new FileInputStream(url) : new URL(url).openStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return target.getPath();
        } catch (IOException e) {
            target.delete();
            return null;
        }
    }
}
