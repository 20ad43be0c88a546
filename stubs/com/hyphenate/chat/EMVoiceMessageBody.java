// Stand-in for the Easemob IM SDK (com.hyphenate): body of a voice message; length in seconds.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + length + "s " + getLocalUrl() + " " + getRemoteUrl();
    }
}
