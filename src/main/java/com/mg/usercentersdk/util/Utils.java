package com.mg.usercentersdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class Utils {
    /**
     * The screen size in pixels, kept by getDeviceScreen; the SDK's screens size their window by
     * it.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * The current orientation: 1 portrait, 2 landscape.
     */
    public static int getScreenOritation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * A value of the application's meta-data, or null when it is not set.
     */
    public static String getMeteDataByKey(Activity activity, String key) {
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void getDeviceScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
