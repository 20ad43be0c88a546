// Stand-in for the Easemob conference SDK (com.hyphenate), which cannot be used in this host: a
// member's audio/video stream in a conference.
package com.hyphenate.chat;

public class EMConferenceStream {
    public enum StreamType { NORMAL, DESKTOP }

    private String username;
    private String streamId;
    private boolean videoOff;
    private boolean audioOff;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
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
}
