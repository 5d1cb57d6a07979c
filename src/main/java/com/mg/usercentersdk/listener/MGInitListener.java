/*
 * Two callbacks for an init outcome, each given a message.
 */
package com.mg.usercentersdk.listener;

public interface MGInitListener {
    void onSuccess(String msg);

    void onFailed(String msg);
}
