// Stand-in for the Easemob call SDK (com.hyphenate), which cannot be used in this host: one-to-one
// calls as a device would report them, with no audio or video. A call made while logged in becomes
// the active call (CONNECTING); answering, rejecting or ending it needs one. No one can call in.
package com.hyphenate.chat;

import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String activeCallPeer;

    EMCallManager() {
    }

    /** The broadcast action of incoming calls (none arrive in this host). */
    public String getIncomingCallBroadcastAction() {
        android.content.Context context = EMClient.getInstance().getContext();
        return (context == null ? "com.hyphenate" : context.getPackageName()) + ".action.INCOMING_CALL";
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void report(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
        for (EMCallStateChangeListener listener : listeners) listener.onCallStateChanged(state, error);
    }

    private synchronized void call(String username) throws EMServiceNotReadyException {
        if (!EMClient.getInstance().isLoggedInBefore()) throw new EMServiceNotReadyException("not logged in");
        if (activeCallPeer != null) throw new EMServiceNotReadyException("a call is active");
        activeCallPeer = username;
        // The call stays CONNECTING until answerCall reports ACCEPTED. CONNECTED and the network
        // states are never reported, whereas the real SDK reports CONNECTED once the call is set
        // up and ACCEPTED when the peer answers.
        report(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        call(username);
    }

    public void makeVoiceCall(String username, String ext) throws EMServiceNotReadyException {
        call(username);
    }

    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        call(username);
    }

    public void makeVideoCall(String username, String ext) throws EMServiceNotReadyException {
        call(username);
    }

    private synchronized void requireCall() throws EMNoActiveCallException {
        if (activeCallPeer == null) throw new EMNoActiveCallException("no active call");
    }

    public void answerCall() throws EMNoActiveCallException {
        requireCall();
        report(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void rejectCall() throws EMNoActiveCallException {
        requireCall();
        end(EMCallStateChangeListener.CallError.ERROR_REFUSED);
    }

    public void endCall() throws EMNoActiveCallException {
        requireCall();
        end(EMCallStateChangeListener.CallError.ERROR_HANGUP);
    }

    /** Ends the active call, if any (on logout). */
    void hangUp() {
        if (activeCallPeer != null) end(EMCallStateChangeListener.CallError.ERROR_HANGUP);
    }

    private void end(EMCallStateChangeListener.CallError error) {
        synchronized (this) {
            activeCallPeer = null;
        }
        report(EMCallStateChangeListener.CallState.DISCONNECTED, error);
    }

    /**
     * This method, the other three pause and resume methods and setSurfaceView do nothing here. In
     * the real SDK they pause or resume sending the local voice or video, and setSurfaceView
     * attaches the local and remote video views.
     */
    public void pauseVoiceTransfer() throws HyphenateException {
    }

    public void resumeVoiceTransfer() throws HyphenateException {
    }

    public void pauseVideoTransfer() throws HyphenateException {
    }

    public void resumeVideoTransfer() throws HyphenateException {
    }

    public void setSurfaceView(EMCallSurfaceView localSurface, EMCallSurfaceView oppositeSurface) {
    }
}
