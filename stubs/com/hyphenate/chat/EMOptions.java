// Stand-in for the Easemob IM SDK (com.hyphenate): the client options the app sets and reads.
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoTransferMessageAttachments = true;
    private boolean autoDownloadThumbnail = true;

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public boolean isAutoTransferMessageAttachments() {
        return autoTransferMessageAttachments;
    }

    public void setAutoTransferMessageAttachments(boolean value) {
        autoTransferMessageAttachments = value;
    }

    public boolean isAutoDownloadThumbnail() {
        return autoDownloadThumbnail;
    }

    public void setAutoDownloadThumbnail(boolean value) {
        autoDownloadThumbnail = value;
    }

    /** Whether received voice files and image thumbnails are downloaded on arrival. */
    public boolean getAutodownloadThumbnail() {
        return autoDownloadThumbnail;
    }

    /** Read receipts are on; the app never turns them off. */
    public boolean getRequireAck() {
        return true;
    }
}
