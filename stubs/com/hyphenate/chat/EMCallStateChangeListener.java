// Stand-in for the Easemob call SDK (com.hyphenate), which cannot be used in this host: listener of
// the state of a one-to-one call.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState { CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL }

    enum CallError { ERROR_NONE, ERROR_HANGUP, ERROR_REFUSED, ERROR_NO_DATA }

    void onCallStateChanged(CallState callState, CallError error);
}
