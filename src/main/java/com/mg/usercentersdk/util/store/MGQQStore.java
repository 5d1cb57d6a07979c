package com.mg.usercentersdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What a QQ sign-in keeps on this device for one AppKey; the SDK offers no such sign-in yet.
 */
public class MGQQStore {
    private final SharedPreferences preferences;

    public MGQQStore(Context context, String appKey) {
        preferences = context.getSharedPreferences("com.mg.usercentersdk.qq." + appKey, Context.MODE_PRIVATE);
    }
}
