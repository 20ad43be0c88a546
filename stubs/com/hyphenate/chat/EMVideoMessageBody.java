// Stand-in for the Easemob IM SDK (com.hyphenate): body of a video message (the app only sends it).
package com.hyphenate.chat;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String thumbnailPath;
    private final int length;

    public EMVideoMessageBody(File videoFile, String thumbnailPath, int length) {
        super(videoFile);
        this.thumbnailPath = thumbnailPath;
        this.length = length;
    }

    @Override
    public String toString() {
        return "video:" + length + "s " + getLocalUrl() + " thumb " + thumbnailPath;
    }
}
