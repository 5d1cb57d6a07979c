/*
 * Two callbacks for a binding outcome, each given a message.
 */
package com.mg.usercentersdk.listener;

public interface MGBindingListener {
    void onSuccess(String msg);

    void onFailed(String msg);
}
