/*
 * Stand-in for QQ sign-in, which this SDK does not offer: instance is what such a sign-in would
 * set, and it stays null, so MGSdkPlatform skips this provider.
 */
package com.mg.usercentersdk.thirdparty;

import android.content.Intent;

public class QQLogin {
    private static QQLogin instance;

    public static QQLogin getInstance() {
        return instance;
    }

    public void logout() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
