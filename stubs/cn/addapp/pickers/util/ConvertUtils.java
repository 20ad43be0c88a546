// Stand-in for android-pickers (not served): dp to pixels with the system display metrics.
package cn.addapp.pickers.util;

import android.content.res.Resources;
import android.util.TypedValue;

public final class ConvertUtils {
    private ConvertUtils() {
    }

    public static int toPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
