// Stand-in for the Umeng share SDK (com.umeng.socialize; not served, the service is not rebuilt):
// shares to a platform's app. The outcome goes to the listener on the main thread, as the SDK
// does: onError when the platform's app is not installed (read from the PackageManager) or nothing
// is set to share, else onStart then onResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        media = video;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    private static String appOf(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
    }

    private boolean installed() {
        try {
            activity.getPackageManager().getPackageInfo(appOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA to = platform;
        final String problem = to == null || media == null ? "nothing to share"
                : installed() ? null : appOf(to) + " is not installed";
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (problem != null) {
                listener.onError(to, new IllegalStateException(problem));
            } else {
                listener.onStart(to);
                listener.onResult(to);
            }
        });
    }
}
