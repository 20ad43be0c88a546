// Stand-in for the Easemob IM SDK (com.hyphenate): base of the bodies that carry a file. The local
// path is where the file is on this device; the remote URL is where the receiver downloads it from
// (EMChatManager.downloadAttachment).
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus { DOWNLOADING, SUCCESSED, FAILED, PENDING }

    private String localUrl;
    private String remoteUrl;
    private EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    protected EMFileMessageBody(File localFile) {
        localUrl = localFile == null ? null : localFile.getPath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public Uri getLocalUri() {
        return localUrl == null ? null : Uri.fromFile(new File(localUrl));
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
