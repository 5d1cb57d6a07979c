/*
 * Builds a form body from name/value pairs, posts it from one worker thread, and hands the raw
 * answer back on the main looper. There requestXml turns it into a DOM root element, and
 * doRequestRefresh turns it into a JSONObject. Each public call reads shared SDK state at call
 * time: the AppKey, channel or init token from AppInfo, or the session token from UserInfo. A
 * value not yet set goes out as an empty field. State 0 means only that the server answered with
 * HTTP 200 and readable content; whether the server agreed is left to XmlParser.
 */
package com.mg.usercentersdk.assi.http;

import android.os.Handler;
import android.os.Looper;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.util.Utils;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The SDK's requests to its server, at the address of the application meta-data ServerURL. Each
 * call sends one form POST off the main thread and hands the answer back on the main thread:
 * requestState 0 when the server answered, otherwise 1 with the AsyncError that says why.
 */
public class HttpRequest {
    /**
     * Each request hands its type back as requestType, so one callback can tell apart the answers
     * it receives.
     */
    public static final int TYPE_INIT = 1;
    public static final int TYPE_MARKETING = 2;
    public static final int TYPE_CHANNEL = 3;
    public static final int TYPE_LOGIN = 4;
    public static final int TYPE_LOGOUT = 5;
    public static final int TYPE_REGISTER = 6;
    public static final int TYPE_REAL_NAME = 7;
    public static final int TYPE_ORDER = 8;
    public static final int TYPE_ASSETS = 9;
    public static final int TYPE_REFRESH = 16;
    public static final int TYPE_ASSET_USE = 17;

    /**
     * With state 1, element is null and e says why; with state 0, e is null.
     */
    public interface RequestInitCallBack {
        void onRequestResult(int requestType, int requestState, Element element, AsyncError e);
    }

    /**
     * The callback of the SDK's other XML requests; it has the init callback's shape, so the init
     * request can answer through it too.
     */
    public interface RequestDataCallBack extends RequestInitCallBack {
    }

    public interface RequestJsonDataCallBack {
        void onRequestResult(int requestType, int requestState, JSONObject json, AsyncError e);
    }

    /**
     * body is the raw answer text, or null when error is set.
     */
    private interface Answer {
        void onAnswer(String body, AsyncError error);
    }

    /**
     * A single worker thread runs requests one at a time in the order they were made. Because each
     * answer is posted to the main looper in turn, answers arrive in that same order.
     */
    private static final HttpRequest instance = new HttpRequest();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HttpRequest getInstance() {
        return instance;
    }

    /**
     * Asks the server for a new token; AppInfo holds it once the answer is in.
     */
    public void doRequestWithInit(final RequestInitCallBack callBack) {
        // DeviceInfo is read now, so its init must already have run. Otherwise its null fields go
        // out empty.
        DeviceInfo device = MGSdkPlatform.getInstance().getDeviceInfo();
        requestXml(TYPE_INIT, "init", new RequestInitCallBack() {
            @Override
            public void onRequestResult(int requestType, int requestState, Element element, AsyncError e) {
                // The answer is parsed before the game's callback runs, so the token is already in
                // AppInfo when the game hears back. A refused answer still arrives here as state
                // 0.
                if (requestState == 0) {
                    XmlParser.ParseInitialize(element);
                }
                callBack.onRequestResult(requestType, requestState, element, e);
            }
        }, "appkey", app().getAppKey(), "channel", app().getChannelID(), "device_id", device.deviceId,
                "model", device.model, "os", device.osVersion, "screen", device.screen);
    }

    public void doRequestInitMarketing(String appKey, RequestDataCallBack callBack) {
        // appKey comes from the caller but the token from AppInfo. Before init has answered, the
        // token is null and is sent empty.
        requestXml(TYPE_MARKETING, "marketing", callBack, "appkey", appKey, "token", app().getToken());
    }

    public void doRequestInitcid(String appKey, RequestDataCallBack callBack) {
        requestXml(TYPE_CHANNEL, "channel", callBack, "appkey", appKey, "token", app().getToken(),
                "channel", app().getChannelID());
    }

    public void doRequestRefresh(final RequestJsonDataCallBack callBack) {
        request("refresh", new Answer() {
            @Override
            public void onAnswer(String body, AsyncError error) {
                // A failed request or an unparsable body still hands the callback an empty
                // JSONObject rather than null, with state 1.
                JSONObject json = new JSONObject();
                if (error == null) {
                    try {
                        json = new JSONObject(body);
                    } catch (Exception e) {
                        error = new AsyncError(e.getMessage());
                    }
                }
                callBack.onRequestResult(TYPE_REFRESH, error == null ? 0 : 1, json, error);
            }
        }, "appkey", app().getAppKey(), "token", app().getToken());
    }

    public void doRequestRegister(String account, String password, RequestDataCallBack callBack) {
        requestXml(TYPE_REGISTER, "register", callBack, "appkey", app().getAppKey(), "account", account,
                "password", password);
    }

    public void doRequestLogin(String account, String password, RequestDataCallBack callBack) {
        requestXml(TYPE_LOGIN, "login", callBack, "appkey", app().getAppKey(), "account", account,
                "password", password);
    }

    /**
     * This request and the ones below identify the user by session token instead of by appkey.
     */
    public void doRequestLogout(RequestDataCallBack callBack) {
        requestXml(TYPE_LOGOUT, "logout", callBack, "session", session());
    }

    public void doRequestRealName(String realName, String idNumber, RequestDataCallBack callBack) {
        requestXml(TYPE_REAL_NAME, "real_name", callBack, "session", session(), "name", realName,
                "id_number", idNumber);
    }

    public void doRequestOrder(String goodsKey, String comment, String callbackId, RequestDataCallBack callBack) {
        requestXml(TYPE_ORDER, "order", callBack, "session", session(), "goods_key", goodsKey,
                "comment", comment, "callback_id", callbackId);
    }

    /**
     * The user's assets not yet fulfilled.
     */
    public void doRequestAssets(RequestDataCallBack callBack) {
        requestXml(TYPE_ASSETS, "assets", callBack, "session", session());
    }

    public void doRequestAssetUse(String id, RequestDataCallBack callBack) {
        requestXml(TYPE_ASSET_USE, "asset_use", callBack, "session", session(), "id", id);
    }

    private static AppInfo app() {
        return MGSdkPlatform.getInstance().getAppInfo();
    }

    /**
     * Null until a login or registration answer has been parsed. Until then the session field is
     * sent empty.
     */
    private static String session() {
        return MGSdkPlatform.getInstance().getUserInfo().getToken();
    }

    private void requestXml(final int requestType, String path, final RequestInitCallBack callBack, String... params) {
        request(path, new Answer() {
            @Override
            public void onAnswer(String body, AsyncError error) {
                Element element = null;
                if (error == null) {
                    try {
                        // The whole body must be one XML document. A parse failure becomes state 1
                        // with a null element.
                        element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new StringReader(body))).getDocumentElement();
                    } catch (Exception e) {
                        error = new AsyncError(e.getMessage());
                    }
                }
                callBack.onRequestResult(requestType, error == null ? 0 : 1, element, error);
            }
        }, params);
    }

    /**
     * params are name, value pairs; a null value is sent empty.
     */
    private void request(String path, final Answer answer, final String... params) {
        // ServerURL is looked up on the calling thread, before the work is queued.
        final String base = Utils.getMeteDataByKey(MGSdkPlatform.getInstance().getActivity(), "ServerURL");
        // Trailing slashes are stripped before the path is added, so a base ending in "api//" with
        // path "login" gives ".../api/login". With no ServerURL the address is just "/login". URL
        // rejects it, and the error then reads "ServerURL is not set".
        final String url = (base == null ? "" : base.replaceAll("/+$", "")) + "/" + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                AsyncError error = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Names go out as given; only values are URL-encoded as UTF-8. For example,
                    // ("account","a b","token",null) gives account=a+b&token=.
                    for (int i = 0; i < params.length; i += 2) {
                        form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                                .append(params[i + 1] == null ? "" : URLEncoder.encode(params[i + 1], "UTF-8"));
                    }
                    body = post(url, form.toString());
                } catch (Exception e) {
                    // Any failure, from encoding through reading the answer, becomes the
                    // AsyncError.
                    error = new AsyncError(base == null ? "ServerURL is not set" : e.getMessage());
                }
                final String finalBody = body;
                final AsyncError finalError = error;
                // Posting to the main looper means every answer runs on the main thread, never on
                // the worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(finalBody, finalError);
                    }
                });
            }
        });
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each time out after 15 seconds. A timeout surfaces as an
            // IOException and so as state 1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Only status 200 is accepted. Any other status throws, with a message such as "HTTP
            // 500".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            // disconnect runs even when writing, the status check or reading throws.
            connection.disconnect();
        }
    }
}
