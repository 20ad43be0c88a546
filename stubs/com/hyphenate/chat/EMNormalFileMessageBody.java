// Stand-in for the Easemob IM SDK (com.hyphenate): body of a file message (the app only sends it).
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    public EMNormalFileMessageBody(File file) {
        super(file);
    }

    @Override
    public String toString() {
        return "file:" + getLocalUrl();
    }
}
