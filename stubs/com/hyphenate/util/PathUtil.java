// Stand-in for the Easemob IM SDK (com.hyphenate): the folders the SDK keeps files in, under the
// app's files folder once EMClient.init has run (the temp folder before).
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private File base = new File(System.getProperty("java.io.tmpdir"), "hyphenate");

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public void initDirs(Context context) {
        base = new File(context.getFilesDir(), "hyphenate");
    }

    private File dir(String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    /** Where received files are downloaded to. */
    public File getDownloadPath() {
        return dir("download");
    }
}
