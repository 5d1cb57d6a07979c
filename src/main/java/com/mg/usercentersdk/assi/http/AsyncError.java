package com.mg.usercentersdk.assi.http;

/**
 * The error a failed request or a refused answer carries; its message is shown to the player.
 */
public class AsyncError extends Exception {
    public AsyncError(String message) {
        super(message);
    }
}
