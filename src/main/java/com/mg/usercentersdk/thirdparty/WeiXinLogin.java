/*
 * Stand-in for WeChat sign-in, which this SDK does not offer: instance is what such a sign-in would
 * set, and it stays null, so MGSdkPlatform skips this provider.
 */
package com.mg.usercentersdk.thirdparty;

public class WeiXinLogin {
    private static WeiXinLogin instance;

    public static WeiXinLogin getInstance() {
        return instance;
    }

    public void logout() {
    }
}
