/*
 * Wraps one application-wide SharedPreferences file, named by SP_NAME, in static typed setters and
 * getters. Every call looks the preferences up again through the application context. Every setter
 * opens its own editor and commits a single key, so values are written one at a time.
 */
package com.ralritia.tcyh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralritia.basemodule.common.BaseApplication;

public class SPUtil {

    public static final String SP_NAME = "SPUtil";

    /**
     * Relies on BaseApplication having set its context before any method here runs, since every
     * other method goes through this.
     */
    private static Context getContext() {
        return BaseApplication.Companion.getContext();
    }

    public static SharedPreferences getSP() {
        return getContext().getSharedPreferences(SP_NAME, Context.MODE_APPEND);
    }

    /**
     * commit writes synchronously on the calling thread; its boolean result is not passed back to
     * the caller.
     */
    public static void setString(String key, String value) {
        SharedPreferences.Editor sp = getSP().edit();
        sp.putString(key, value);
        sp.commit();
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor sp = getSP().edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    public static void setFloat(String key, float value) {
        SharedPreferences.Editor sp = getSP().edit();
        sp.putFloat(key, value);
        sp.commit();
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor sp = getSP().edit();
        sp.putInt(key, value);
        sp.commit();
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor sp = getSP().edit();
        sp.putLong(key, value);
        sp.commit();
    }

    /**
     * A missing key yields null here, while the one-argument boolean getter yields false.
     */
    public static String getString(String key) {
        return getSP().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return getSP().getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getSP().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSP().getBoolean(key, defValue);
    }
    /**
     * Missing keys yield -1 for int, long and float alike, so a stored -1 reads the same as an
     * absent key; use the overload with a default when -1 is a real value.
     */
    public static int getInt(String key) {
        return getSP().getInt(key, -1);
    }

    public static int getInt(String key, int defValue) {
        return getSP().getInt(key, defValue);
    }

    public static long getLong(String key) {
        return getSP().getLong(key, -1);
    }

    public static long getLong(String key, long defValue) {
        return getSP().getLong(key, defValue);
    }

    public static float getFloat(String key) {
        return getSP().getFloat(key, -1);
    }

    public static float getFloat(String key, float defValue) {
        return getSP().getFloat(key, defValue);
    }

    /**
     * Removing an absent key still commits, leaving the file unchanged.
     */
    public static void remove(String key) {
        getSP().edit().remove(key).commit();
    }

}
