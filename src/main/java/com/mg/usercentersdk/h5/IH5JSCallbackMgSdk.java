package com.mg.usercentersdk.h5;

/**
 * What a page can ask of the SDK through H5JSCallbackProcessor.
 */
public interface IH5JSCallbackMgSdk {
    void showLogin();

    void showPayment(String goodskey, String comment, String callbackID);
}
