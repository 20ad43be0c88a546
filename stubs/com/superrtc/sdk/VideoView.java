// Stand-in for the Easemob call SDK's renderer (com.superrtc), which cannot run in this host: a
// plain View where a call's video would show; nothing is drawn.
package com.superrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View {
    public enum EMCallViewScaleMode { EMCallViewScaleModeAspectFill }

    private EMCallViewScaleMode scaleMode = EMCallViewScaleMode.EMCallViewScaleModeAspectFill;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMCallViewScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(EMCallViewScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }
}
