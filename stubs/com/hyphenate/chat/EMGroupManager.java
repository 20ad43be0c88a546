// Stand-in for the Easemob IM SDK (com.hyphenate): group manager. Group membership lives in the
// app's own backend, so there are no groups to load here.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
