/*
 * Checks whether a package is installed, first through AppUtils and, if that reports false, by
 * scanning the PackageManager's installed-package list directly.
 */
package com.ralritia.tcyh.util

import android.content.Context
import android.content.pm.PackageInfo

import com.blankj.utilcode.util.AppUtils

object AppInstallUtil {

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String): Boolean {
        return AppUtils.isAppInstalled(packageName) || isAppInstalled1(context, packageName)
    }

    @JvmStatic
    fun isAppInstalled1(context: Context?, packageName: String): Boolean {
        // A null context makes the manager and the list null, so the method returns false; package
        // names are compared case-insensitively.
        val packageManager = context?.packageManager
        val packageInfoList : List<PackageInfo>? = packageManager?.getInstalledPackages(0)
        if (packageInfoList != null) {
            for (index in packageInfoList.indices) {
                if (packageInfoList[index].packageName.equals(packageName, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }
}
