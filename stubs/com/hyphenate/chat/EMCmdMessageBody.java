// Stand-in for the Easemob IM SDK (com.hyphenate): body of a command (pass-through) message, which
// carries only an action; its data travels in the message attributes.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;
    private boolean deliverOnlineOnly;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    /** Whether only a receiver online now gets it; every receiver here is this process. */
    public void deliverOnlineOnly(boolean onlineOnly) {
        deliverOnlineOnly = onlineOnly;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
