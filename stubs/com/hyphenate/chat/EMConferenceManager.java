// Stand-in for the Easemob conference SDK (com.hyphenate), which cannot be used in this host:
// conferences as a device would report them, with no audio or video. Creating or joining gives a
// conference object; publish, unpublish, subscribe, unsubscribe and exit answer their callbacks
// on the caller's thread. No one else can join here, so no member or stream is ever reported.
package com.hyphenate.chat;

import android.graphics.Bitmap;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conferences as this stub plays them: joining or creating only checks the client's login, then
 * swaps in a new conference and drops old subscriptions. The stream calls check that a conference
 * is joined and answer at once, and publish and subscribe also notify each listener. The view,
 * camera, speaker-monitoring and external-video methods have empty bodies. Unlike the SDK, the
 * stub shows no video, switches no camera and reports no speakers.
 */
public class EMConferenceManager {
    public enum EMConferenceType { SmallCommunication }

    public enum EMConferenceRole { Audience, Talker, Admin }

    private final List<EMConferenceListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConferenceStream> subscribed = new HashMap<>();
    private EMConference conference;
    private int streams;

    EMConferenceManager() {
    }

    public void addConferenceListener(EMConferenceListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeConferenceListener(EMConferenceListener listener) {
        listeners.remove(listener);
    }

    public void createAndJoinConference(EMConferenceType type, String password, boolean record, boolean merge,
                                        EMValueCallBack<EMConference> callback) {
        joinConference(UUID.randomUUID().toString(), password, callback);
    }

    public void joinConference(String confId, String password, EMValueCallBack<EMConference> callback) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        EMConference joined;
        synchronized (this) {
            subscribed.clear();
            joined = conference = new EMConference(confId);
        }
        callback.onSuccess(joined);
    }

    public void exitConference(EMValueCallBack<?> callback) {
        synchronized (this) {
            conference = null;
            subscribed.clear();
        }
        if (callback != null) callback.onSuccess(null);
    }

    public void destroyConference(EMValueCallBack<?> callback) {
        exitConference(callback);
    }

    private boolean joined(EMValueCallBack<String> callback) {
        synchronized (this) {
            if (conference != null) return true;
        }
        callback.onError(EMError.CONFERENCE_NOT_JOINED, "not in a conference");
        return false;
    }

    /** Gives the new stream's id. */
    public void publish(EMStreamParam param, EMValueCallBack<String> callback) {
        if (!joined(callback)) return;
        String streamId;
        synchronized (this) {
            streamId = "stream-" + ++streams;
        }
        callback.onSuccess(streamId);
        for (EMConferenceListener listener : listeners) listener.onStreamSetup(streamId);
    }

    public void unpublish(String streamId, EMValueCallBack<String> callback) {
        if (joined(callback)) callback.onSuccess(streamId);
    }

    public void subscribe(EMConferenceStream stream, EMCallSurfaceView view, EMValueCallBack<String> callback) {
        if (!joined(callback)) return;
        synchronized (this) {
            subscribed.put(stream.getStreamId(), stream);
        }
        callback.onSuccess(stream.getStreamId());
        for (EMConferenceListener listener : listeners) listener.onStreamSetup(stream.getStreamId());
    }

    public void unsubscribe(EMConferenceStream stream, EMValueCallBack<String> callback) {
        if (!joined(callback)) return;
        synchronized (this) {
            subscribed.remove(stream.getStreamId());
        }
        callback.onSuccess(stream.getStreamId());
    }

    public synchronized Map<String, EMConferenceStream> getSubscribedStreamMap() {
        return new HashMap<>(subscribed);
    }

    /** No one else joins in this host, so no stream is available. */
    public Map<String, EMConferenceStream> getAvailableStreamMap() {
        return new HashMap<>();
    }

    /** No one else joins in this host. */
    public List<EMConferenceMember> getConferenceMemberList() {
        return new ArrayList<>();
    }

    public void setLocalSurfaceView(EMCallSurfaceView view) {
    }

    public void updateLocalSurfaceView(EMCallSurfaceView view) {
    }

    public void updateRemoteSurfaceView(String streamId, EMCallSurfaceView view) {
    }

    public void switchCamera() {
    }

    public void startMonitorSpeaker(int interval) {
    }

    public void stopMonitorSpeaker() {
    }

    public void inputExternalVideoData(Bitmap bitmap) {
    }
}
