// Stand-in for the Umeng share SDK (com.umeng.socialize): a video (by URL) to share.
package com.umeng.socialize.media;

public class UMVideo {
    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
