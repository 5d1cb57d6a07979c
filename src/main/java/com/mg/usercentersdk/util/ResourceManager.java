package com.mg.usercentersdk.util;

import android.app.Activity;
import android.content.Context;

/**
 * Finds the SDK's resources by name, as the game's build merges them into its own package.
 */
public class ResourceManager {
    private static Context context;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static int getId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
