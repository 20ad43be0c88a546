// Stand-in for the Easemob conference SDK (com.hyphenate): what a stream to publish carries.
package com.hyphenate.chat;

import android.view.View;

/**
 * Holds a stream's publish options as plain fields, by default a normal stream with audio and
 * video on.
 */
public class EMStreamParam {
    private EMConferenceStream.StreamType streamType = EMConferenceStream.StreamType.NORMAL;
    private boolean enableFixedVideoResolution;
    private boolean videoOff;
    private boolean audioOff;
    private View shareView;

    public EMConferenceStream.StreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(EMConferenceStream.StreamType streamType) {
        this.streamType = streamType;
    }

    public void setEnableFixedVideoResolution(boolean enable) {
        enableFixedVideoResolution = enable;
    }

    public boolean isVideoOff() {
        return videoOff;
    }

    public void setVideoOff(boolean videoOff) {
        this.videoOff = videoOff;
    }

    public boolean isAudioOff() {
        return audioOff;
    }

    public void setAudioOff(boolean audioOff) {
        this.audioOff = audioOff;
    }

    public View getShareView() {
        return shareView;
    }

    public void setShareView(View shareView) {
        this.shareView = shareView;
    }
}
