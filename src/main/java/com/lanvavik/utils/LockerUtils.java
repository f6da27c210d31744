/*
 * Static helpers: one joins a fixed prefix to the app_name string resource, the other reports
 * whether a package name is absent from the device.
 */
package com.lanvavik.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanvavik.tools.locker.R;

public class LockerUtils {
    public static String getApusText(Context context) {
        return "APUS" + context.getResources().getString(R.string.app_name);
    }

    public static boolean isNotApusPackage(Context context, String packageName) {
        // Starts true, so a null PackageManager or any exception, including NameNotFoundException
        // for an unknown name, returns true; only a non-null PackageInfo returns false.
        boolean notInstalled = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            if (packageManager != null) {
                if (packageManager.getPackageInfo(packageName, 0) != null) {
                    notInstalled = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notInstalled;
    }
}
