/*
 * Bridges a web page and the native SDK in two JavaScript dialects. The H5 dialect registers
 * object "MGSDK" with OpenMgLogin, OpenMgStore and ReportMgAssestFulfillment, and the UWP dialect
 * registers "external" with notify. Page calls are forwarded to h5JSCallbackMgSdk, and results go
 * back as JS calls built from strings and run on the stored web view. addJavascriptInterface must
 * run before onLoginSuccess or onPaymentResult, since both use the interface it creates. Each
 * dialect handles only one onPaymentResult overload and leaves the other empty.
 */
package com.mg.usercentersdk.h5;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.webview.MgWebViewProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JSCallbackProcessor {
    public H5JSCallbackProcessor(int jsInterfaceType) {
        this.jsInterfaceType = jsInterfaceType;
    }

    /**
     * With no argument the UWP dialect is chosen.
     */
    public H5JSCallbackProcessor() {
        this.jsInterfaceType = H5JSCallbackProcessor.JS_INTERFACE_TYPE_UWP;
    }

    public void addJavascriptInterface(MgWebViewProxy webview) {
        // Any other type value registers nothing and leaves the interface null, but the web view
        // is still stored.
        if (this.jsInterfaceType == H5JSCallbackProcessor.JS_INTERFACE_TYPE_H5) {
            this.mgSdkJavascriptInterface = new H5AppWebviewMgSdkJavascriptInterface();
            webview.addJavascriptInterface(this.mgSdkJavascriptInterface, "MGSDK");
        } else if (this.jsInterfaceType == H5JSCallbackProcessor.JS_INTERFACE_TYPE_UWP) {
            this.mgSdkJavascriptInterface = new H5AppWebviewMgSdkUWPJavascriptInterface();
            webview.addJavascriptInterface(this.mgSdkJavascriptInterface, "external");
        }

        this.webview = webview;
    }

    public void onLoginSuccess(String account, String userId, String userLoginID) {
        this.mgSdkJavascriptInterface.onLoginSuccess(account, userId, userLoginID);
    }


    public void onPaymentResult(String digitalGoodsKey, String callbackId, String comment, String onlyMS) {
        this.mgSdkJavascriptInterface.onPaymentResult(digitalGoodsKey, callbackId, comment, onlyMS);
    }

    public void onPaymentResult(String result, String orderKey, String goodsTag, String goodsNum, String comment, String goodsName, String eventType) {
        this.mgSdkJavascriptInterface.onPaymentResult(result, orderKey, goodsTag, goodsNum, comment, goodsName, eventType);
    }

    /**
     * Escapes a value so it can be placed inside a quoted JavaScript string literal.
     */
    static String escapeJsString(String value) {
        // A null value returns null, which StringBuilder then writes as the text "null".
        if (value == null)
            return null;
        // Backslashes are escaped first so the backslashes added later are not doubled. For
        // example, a'b becomes a\'b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    int jsInterfaceType = -1;
    IMgSdkJavascriptInterface mgSdkJavascriptInterface;
    /**
     * While this is null, page requests are silently ignored.
     */
    public IH5JSCallbackMgSdk h5JSCallbackMgSdk;
    MgWebViewProxy webview;

    /**
     * Serves the H5 dialect and returns results as one JSON string argument.
     */
    class H5AppWebviewMgSdkJavascriptInterface implements IMgSdkJavascriptInterface {


        @JavascriptInterface
        public void OpenMgLogin() {
            if (h5JSCallbackMgSdk != null)
                h5JSCallbackMgSdk.showLogin();
        }

        @JavascriptInterface
        public void OpenMgStore(String data) throws JSONException {
            //先解析data，把JSON数据解析到结构体中
            JSONObject jsonObject = new JSONObject(data);
            // getString throws JSONException for a missing key, and that exception reaches the JS
            // caller.
            String goodsKey = jsonObject.getString("goodsKey");
            String callbackId = jsonObject.getString("callback");
            String comment = jsonObject.getString("comment");
            try {
                // The comment is URL-encoded as UTF-8 before payment, so "a b" becomes "a+b". If
                // encoding fails, the raw comment is kept.
                comment = URLEncoder.encode(comment, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("H5JSCallbackProcessor", e.getMessage() + "\n" + e.getStackTrace());
            }
            if (h5JSCallbackMgSdk != null)
                h5JSCallbackMgSdk.showPayment(goodsKey, comment, callbackId);
        }


        @JavascriptInterface
        public void ReportMgAssestFulfillment(String data) throws JSONException {
            //data={"id":"xxxxxxxxxxxxxx"}
            JSONObject jsonObject = new JSONObject(data);
            // A missing id is caught and logged, but malformed JSON from the constructor above
            // still throws.
            try {
                String assetId = jsonObject.getString("id");
                MGSdkPlatform.getInstance().ReportFulfillmentAsync(assetId);//Report delivery completion here
            } catch (Exception e) {
                Log.e("H5JSCallbackProcessor", e.getMessage() + "\n" + e.getStackTrace());
            }

        }

        @Override
        public void onLoginSuccess(String account, String userId, String token) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("result", "success");
                jsonObject.put("userId", userId);
                jsonObject.put("account", account);
                jsonObject.put("token", token);
                // The JSON is placed in single quotes, so {"userId":"7"} becomes
                // MgWebLoginResult('{\"userId\":\"7\"}').
                String js = "MgWebLoginResult('" + escapeJsString(jsonObject.toString()) + "')";
                webview.executeJS(js, null);
            } catch (JSONException e) {
                Log.e("H5JSCallbackProcessor", e.getMessage() + "\n" + e.getStackTrace());
            }


        }

        /**
         * The H5 dialect ignores the four-argument payment result.
         */
        @Override
        public void onPaymentResult(String digitalGoodsKey, String callbackId, String comment, String onlyMS) {

        }

        @Override
        public void onPaymentResult(String result, String orderKey, String goodsTag, String goodsNum, String comment, String goodsName, String eventType) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("result", result);
                jsonObject.put("orderKey", orderKey);
                jsonObject.put("goodsTag", goodsTag);
                jsonObject.put("goodsNum", goodsNum);
                jsonObject.put("comment", comment);
                jsonObject.put("goodsName", goodsName);
                jsonObject.put("eventType", eventType);
                // Built like the login result, with all seven fields going to MgWebPaymentResult.
                String js = "MgWebPaymentResult('" + escapeJsString(jsonObject.toString()) + "')";
                webview.executeJS(js, null);
            } catch (JSONException e) {
                Log.e("H5JSCallbackProcessor", e.getMessage() + "\n" + e.getStackTrace());
            }
        }
    }

    /**
     * Serves the UWP dialect, which passes each value as its own double-quoted argument.
     */
    class H5AppWebviewMgSdkUWPJavascriptInterface implements IMgSdkJavascriptInterface {
        @Override
        @JavascriptInterface
        public String toString() {
            return "H5AppWebviewMgSdkUWPJavascriptInterface";
        }

        @JavascriptInterface
        public void notify(String data) throws JSONException {
            if (h5JSCallbackMgSdk == null)
                return;

            // "login" and "advertisement" are plain keywords, and any other text is parsed as
            // payment JSON. Unlike OpenMgStore, the comment is not URL-encoded.
            if ("login".equals(data)) {
                h5JSCallbackMgSdk.showLogin();
                return;
            } else if ("advertisement".equals(data)) {
                // advertisement requests are ignored
                return;
            } else {
                JSONObject jsonObject = new JSONObject(data);
                String goodsKey = jsonObject.getString("DigitalGoodsKey");
                String callbackId = jsonObject.getString("CallbackId");
                String comment = jsonObject.getString("Comment");
                h5JSCallbackMgSdk.showPayment(goodsKey, comment, callbackId);
            }
        }

        @Override
        public void onLoginSuccess(String account, String userId, String userLoginID) {
            StringBuilder stringBuilder = new StringBuilder();
            // For example, account O'Neil, id 5 and token t give MG_CallBack("O\'Neil","5","t").
            stringBuilder.append("MG_CallBack(")
                    .append("\"")
                    .append(escapeJsString(account))
                    .append("\",")
                    .append("\"")
                    .append(escapeJsString(userId))
                    .append("\",")
                    .append("\"")
                    .append(escapeJsString(userLoginID))
                    .append("\"")
                    .append(")");
            String MG_CallBack = stringBuilder.toString();
            webview.executeJS(MG_CallBack, null);
        }

        @Override
        public void onPaymentResult(String digitalGoodsKey, String callbackId, String comment, String onlyMS) {
            StringBuilder stringBuilder = new StringBuilder();
            // Four arguments in the order goods key, callback id, comment, onlyMS.
            stringBuilder.append("MG_PayBack(")
                    .append("\"")
                    .append(escapeJsString(digitalGoodsKey))
                    .append("\",")
                    .append("\"")
                    .append(escapeJsString(callbackId))
                    .append("\",")

                    .append("\"")
                    .append(escapeJsString(comment))
                    .append("\",")

                    .append("\"")
                    .append(escapeJsString(onlyMS))
                    .append("\"")

                    .append(")");
            String MG_PayBack = stringBuilder.toString();
            webview.executeJS(MG_PayBack, null);
        }

        /**
         * The UWP dialect ignores the seven-argument payment result.
         */
        @Override
        public void onPaymentResult(String result, String orderKey, String goodsTag, String goodsNum, String comment, String goodsName, String eventType) {

        }
    }

    /**
     * Both dialects implement all three methods, with one overload left empty in each.
     */
    interface IMgSdkJavascriptInterface {
        void onLoginSuccess(String account, String userId, String token);

        void onPaymentResult(String digitalGoodsKey, String callbackId, String comment, String onlyMS);

        void onPaymentResult(String result, String orderKey, String goodsTag, String goodsNum, String comment, String goodsName, String eventType);
    }

    /**
     * These are the values accepted by the one-argument constructor.
     */
    public static int JS_INTERFACE_TYPE_UWP = 1;
    public static int JS_INTERFACE_TYPE_H5 = 2;
}
