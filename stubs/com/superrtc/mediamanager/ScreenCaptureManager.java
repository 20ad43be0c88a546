// Stand-in for the Easemob call SDK's screen capture (com.superrtc), which cannot run in this
// host: keeps its state; no frames are captured.
package com.superrtc.mediamanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class ScreenCaptureManager {
    public enum State { IDLE, RUNNING }

    public interface ScreenCaptureCallback {
        void onBitmap(Bitmap bitmap);
    }

    private static final ScreenCaptureManager INSTANCE = new ScreenCaptureManager();

    private State state = State.IDLE;

    public static ScreenCaptureManager getInstance() {
        return INSTANCE;
    }

    public State getState() {
        return state;
    }

    public void init(Context context) {
    }

    /** Never called back: no frames are captured here. */
    public void setScreenCaptureCallback(ScreenCaptureCallback callback) {
    }

    /** Starts with the screen-capture permission result. */
    public void start(int resultCode, Intent data) {
        state = State.RUNNING;
    }
}
