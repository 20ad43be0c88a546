// Stand-in for ARouter's launcher (com.alibaba:arouter-api, replaced here): finds the activity for
// a path among the activities the app's manifest declares, by the path of their @Route, and starts
// it with the postcard's extras. An unknown path is logged and nothing starts.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static Application application;
    /** Route path to activity class name, read on first navigation. */
    private Map<String, String> routes;

    private ARouter() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static ARouter getInstance() {
        if (application == null) {
            throw new IllegalStateException("ARouter.init(application) has not been called");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Used by Postcard: context null means the application; requestCode below 0 means no result. */
    public void navigation(Context context, Postcard postcard, int requestCode) {
        String target = routes().get(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "no activity has @Route(path = \"" + postcard.getPath() + "\")");
            return;
        }
        Context from = context != null ? context : application;
        Intent intent = new Intent().setClassName(from, target).putExtras(postcard.getExtras());
        if (from instanceof Activity && requestCode >= 0) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        }
    }

    private synchronized Map<String, String> routes() {
        if (routes == null) {
            routes = new HashMap<>();
            try {
                PackageInfo info = application.getPackageManager()
                        .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        String path = RouteReader.pathOf(ARouter.class.getClassLoader(), activity.name);
                        if (path != null) {
                            routes.put(path, activity.name);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "cannot read the app's activities", e);
            }
        }
        return routes;
    }
}
