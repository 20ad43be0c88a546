// Stand-in for the Easemob IM SDK (com.hyphenate): body of an image message, with a thumbnail
// that the receiver downloads from the thumbnail URL (or the image URL when there is none).
package com.hyphenate.chat;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailUrl;
    private String thumbnailLocalPath;
    private EMDownloadStatus thumbnailDownloadStatus = EMDownloadStatus.PENDING;
    private int width;
    private int height;

    /** The image's size is read from the file when it exists. */
    public EMImageMessageBody(File imageFile) {
        super(imageFile);
        if (imageFile != null && imageFile.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getPath(), options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        }
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Uri thumbnailLocalUri() {
        return thumbnailLocalPath == null ? null : Uri.fromFile(new File(thumbnailLocalPath));
    }

    void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailDownloadStatus;
    }

    void setThumbnailDownloadStatus(EMDownloadStatus status) {
        thumbnailDownloadStatus = status;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "image:" + getLocalUrl() + " " + getRemoteUrl();
    }
}
