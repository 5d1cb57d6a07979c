/*
 * Adds the keep-screen-on flag to the activity's window when keep is true, and clears that flag
 * when keep is false.
 */
package com.mg.usercentersdk.util.android;

import android.app.Activity;
import android.view.WindowManager;

public class AndroidUtil {
    public static void setKeepUnLockScreen(Activity activity, boolean keep) {
        if (keep) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
