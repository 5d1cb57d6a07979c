package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

/**
 * The outcome of one request: completed when it carries no error.
 */
public class AsyncResult {
    private final AsyncError error;

    public AsyncResult(AsyncError error) {
        this.error = error;
    }

    public boolean getIsCompleted() {
        return error == null;
    }

    public String getErrorInfo() {
        return error == null ? "" : error.getMessage();
    }
}
