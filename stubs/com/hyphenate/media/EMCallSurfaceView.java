// Stand-in for the Easemob call SDK (com.hyphenate): the view a call's or conference's video is
// shown in; a plain View here, since nothing streams in this host.
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;

import com.superrtc.sdk.VideoView;

public class EMCallSurfaceView extends VideoView {
    public EMCallSurfaceView(Context context) {
        super(context);
    }

    public EMCallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
