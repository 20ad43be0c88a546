// Stand-in for the Easemob conference SDK (com.hyphenate): the conference this client is in, with
// the ids of the streams it publishes.
package com.hyphenate.chat;

import java.util.EnumMap;
import java.util.Map;

public class EMConference {
    private final String conferenceId;
    private final Map<EMConferenceStream.StreamType, String> pubStreamIds =
            new EnumMap<>(EMConferenceStream.StreamType.class);

    EMConference(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getPubStreamId(EMConferenceStream.StreamType type) {
        return pubStreamIds.get(type);
    }

    public void setPubStreamId(String streamId, EMConferenceStream.StreamType type) {
        pubStreamIds.put(type, streamId);
    }
}
