// Stand-in for the Zhuge analytics SDK (com.zhuge.analysis; not served, the service is not
// rebuilt): events are written to the log and never uploaded. The device id is the app's
// ANDROID_ID once init has run.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    /** Read and written by the app through reflection. */
    private boolean enableAutoTrack;
    private String did;
    private String userId;
    private int pending;

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public synchronized String getDid() {
        if (did == null) did = UUID.randomUUID().toString();
        return did;
    }

    public void openAutoTrack() {
        enableAutoTrack = true;
    }

    public synchronized void identify(Context context, String userId, JSONObject properties) {
        this.userId = userId;
        Log.d(TAG, "identify " + userId + " " + properties);
    }

    public void track(Context context, String eventName) {
        track(context, eventName, new JSONObject());
    }

    public synchronized void track(Context context, String eventName, JSONObject properties) {
        pending++;
        Log.d(TAG, "track " + eventName + " user=" + userId + " auto=" + enableAutoTrack + " " + properties);
    }

    public synchronized void flush(Context context) {
        Log.d(TAG, "flush " + pending + " events");
        pending = 0;
    }
}
