// Stand-in for android-pickers (not served): the app's versionName.
package cn.addapp.pickers.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class StringUtils {
    private StringUtils() {
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
