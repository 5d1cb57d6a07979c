/*
 * Two callbacks for a payment outcome, each given a message.
 */
package com.mg.usercentersdk.listener;

public interface MGPayListener {
    void onSuccess(String msg);

    void onFailed(String msg);
}
