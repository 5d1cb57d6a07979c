package com.mg.usercentersdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What a WeChat sign-in keeps on this device for one AppKey; the SDK offers no such sign-in yet.
 */
public class MGWeiXinStore {
    private final SharedPreferences preferences;

    public MGWeiXinStore(Context context, String appKey) {
        preferences = context.getSharedPreferences("com.mg.usercentersdk.weixin." + appKey, Context.MODE_PRIVATE);
    }
}
