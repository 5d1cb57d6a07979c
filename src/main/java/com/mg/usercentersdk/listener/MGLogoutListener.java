/*
 * One callback for a finished logout; there is no failure method.
 */
package com.mg.usercentersdk.listener;

public interface MGLogoutListener {
    void onSuccess(String msg);
}
