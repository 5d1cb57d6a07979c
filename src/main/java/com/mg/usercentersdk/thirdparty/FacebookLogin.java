/*
 * Stand-in for Facebook sign-in, which this SDK does not offer: instance is what such a sign-in would
 * set, and it stays null, so MGSdkPlatform skips this provider.
 */
package com.mg.usercentersdk.thirdparty;

import android.content.Intent;

public class FacebookLogin {
    private static FacebookLogin instance;

    public static FacebookLogin getInstance() {
        return instance;
    }

    public void logout() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
