// Stand-in for the Easemob IM SDK (com.hyphenate), which cannot be used in this host (the served
// 3.9.2 lacks the call and conference API, needs native code and Easemob's servers): the client
// with its managers. Login has no server to ask, so any non-empty user name and password is
// accepted; the state lasts for the life of the process, and each login finds the user's
// conversations as the SDK loads them from its database (see EMConversation).
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.util.PathUtil;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private EMOptions options = new EMOptions();
    private String currentUser = "";
    private boolean debugMode;
    private EMChatManager chatManager = new EMChatManager();
    private EMGroupManager groupManager = new EMGroupManager();
    private EMCallManager callManager = new EMCallManager();
    private EMConferenceManager conferenceManager = new EMConferenceManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Each init is a fresh client, as at a process start, so a host that keeps one JVM for many app starts carries nothing over. */
    public void init(Context context, EMOptions options) {
        chatManager = new EMChatManager();
        groupManager = new EMGroupManager();
        callManager = new EMCallManager();
        conferenceManager = new EMConferenceManager();
        currentUser = "";
        this.context = context.getApplicationContext();
        if (options != null) this.options = options;
        PathUtil.getInstance().initDirs(this.context);
    }

    Context getContext() {
        return context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMOptions getOptions() {
        return options;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty()) {
            callback.onError(EMError.INVALID_USER_NAME, "user name is empty");
        } else if (password == null || password.isEmpty()) {
            callback.onError(EMError.INVALID_PASSWORD, "password is empty");
        } else {
            currentUser = userName;
            for (EMConversation conversation : chatManager.getAllConversations().values()) conversation.unload();
            if (debugMode) Log.d("EMClient", "logged in as " + userName);
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken) {
        callManager.hangUp();
        conferenceManager.exitConference(null);
        currentUser = "";
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return !currentUser.isEmpty();
    }

    /** The logged-in user, "" when none. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** There is no push server to give the Huawei push token to. */
    public void sendHMSPushTokenToServer(String token) {
        if (debugMode) Log.d("EMClient", "HMS push token " + token);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMConferenceManager conferenceManager() {
        return conferenceManager;
    }
}
