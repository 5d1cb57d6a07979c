package com.mg.usercentersdk.assi.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Holds one WebView with JavaScript on, through which the SDK talks to a page.
 */
public class MgWebViewProxy {
    protected final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public MgWebViewProxy(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Evaluates js on the UI thread; callback, if any, gets its result.
     */
    public void executeJS(final String js, final ValueCallback<String> callback) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, callback);
            }
        });
    }
}
