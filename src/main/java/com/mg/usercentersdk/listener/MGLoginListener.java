/*
 * Two callbacks for a login outcome, each given a message.
 */
package com.mg.usercentersdk.listener;

public interface MGLoginListener {
    void onSuccess(String msg);

    void onFailed(String msg);
}
