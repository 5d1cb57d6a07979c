/*
 * Two callbacks for an anti-addiction outcome, each given a message.
 */
package com.mg.usercentersdk.listener;

public interface MGAntiAdditionListener {
    void onSuccess(String msg);

    void onFailed(String msg);
}
