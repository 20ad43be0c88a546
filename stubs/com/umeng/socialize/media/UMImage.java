// Stand-in for the Umeng share SDK (com.umeng.socialize): an image to share (here an app resource).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public enum CompressStyle { SCALE }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;
    private final int resId;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
