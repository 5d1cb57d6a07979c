/*
 * Places the inherited WebView into an activity's content and loads pages into it. Each attach
 * first removes the view from any parent it has, because an Android view can have only one parent.
 */
package com.mg.usercentersdk.h5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mg.usercentersdk.assi.webview.MgWebViewProxy;

/**
 * The H5 game's WebView, put into the game's activity at the given size (-1: the whole screen).
 */
public class H5AppWebviewProxy extends MgWebViewProxy {

    public H5AppWebviewProxy(Activity activity, int width, int height) {
        super(activity);
        init(activity, width, height);
    }

    /**
     * -1 is ViewGroup.LayoutParams.MATCH_PARENT, so those defaults fill the screen. Calling init
     * again moves the view to the new activity or size instead of adding it twice.
     */
    public void init(Activity activity, int width, int height) {
        detach();
        activity.addContentView(webView, new ViewGroup.LayoutParams(width, height));
    }

    public void open(String url) {
        webView.setVisibility(View.VISIBLE);
        load(url);
    }

    public void load(String url) {
        webView.loadUrl(url);
    }

    /**
     * After dispose the WebView is destroyed and must not be opened or loaded again.
     */
    public void dispose() {
        detach();
        webView.destroy();
    }

    private void detach() {
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }
}
