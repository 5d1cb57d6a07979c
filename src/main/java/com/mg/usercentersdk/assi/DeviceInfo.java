/*
 * Gathers what init(activity) reads from the device: the ANDROID_ID setting, manufacturer and
 * model joined by a space, the OS release, and the screen size in pixels as width x height (for
 * example 1080x2340). The fields stay null until init runs, and HttpRequest.doRequestWithInit
 * sends them.
 */
package com.mg.usercentersdk.assi;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * What the init request tells the server of the device.
 */
public class DeviceInfo {
    public String deviceId;
    public String model;
    public String osVersion;
    public String screen;

    public void init(Activity activity) {
        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MANUFACTURER + " " + Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screen = metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
