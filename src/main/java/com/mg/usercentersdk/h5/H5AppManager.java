/*
 * Runs an H5 game page inside a web view proxy and links it to the platform SDK for login, payment
 * and asset delivery. initH5App initializes the platform, adds a timestamp parameter to the URL
 * and calls startup. It then asks for the player's assets and replays each one into the page as a
 * payment result. startup calls init, which tears down any earlier web view and builds a new UI
 * manager, web view, JS callback processor and login signal. Page requests come back through
 * showLogin and showPayment, and the single static instance holds all of this state.
 */
package com.mg.usercentersdk.h5;

import android.app.Activity;
import android.util.Log;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;

import java.util.ArrayList;

public class H5AppManager implements IH5JSCallbackMgSdk {

    /**
     * Starts with a default MgSdkConfigH5 and records the activity again once the delegate
     * returns.
     */
    public void startup(Activity mainActivity, String AppKey, String APPURL) {

        MgSdkConfigH5 config = new MgSdkConfigH5();
        startup(mainActivity, APPURL, config);
        mActivity = mainActivity;
    }

    public void startup(Activity mainActivity, String APPURL, MgSdkConfigH5 config) {
        // Stored before init because initMgSdk reads appURL to add the token when
        // isLoadH5AfterInit is set; otherwise the URL is opened here unchanged.
        this.appURL = APPURL;
        H5AppManager.getInstance().init(mainActivity, config);

        if (!config.isLoadH5AfterInit) {
            H5AppManager.getInstance().getH5AppWebview().open(APPURL);
        }
    }

    public void open(String APPURL) {
        // The web view exists only after init, or after getH5AppWebview has created it lazily.
        if (h5AppWebview == null)
            throw new RuntimeException("Please init.");

        H5AppManager.getInstance().getH5AppWebview().open(APPURL);
    }

    public void init(Activity activity, MgSdkConfigH5 mgSdkConfig) {
        this.mActivity = activity;
        // A second init disposes the previous web view and UI manager through destroy, so every
        // init starts from fresh objects.
        if (h5AppWebview != null) {
            destroy();
        }
        uiManager = new H5UIManager();

        configH5 = mgSdkConfig;
        configActivity(activity, configH5);
        // The web view and its JS processor must exist before initMgSdk, whose login path pushes
        // results through that processor.
        initWebview(activity, configH5);
        initMgSdk(activity);
    }

    public static void initH5App(final Activity mainActivity,String url) {
        MGSdkPlatform.getInstance().init(mainActivity, new MGInitListener() {
            @Override
            public void onSuccess(String msg) {

                // For example, with timestamp 1000, "index.html?a=1" becomes
                // "index.html?a=1&mgvert=1000" and "index.html" becomes "index.html?mgvert=1000".
                String uri = url;
                long timestamp = System.currentTimeMillis();
                boolean hasParameters = uri.contains("?");
                if (hasParameters) {
                    uri += "&mgvert=" + timestamp; // 如果已存在参数，则以&(和号)间隔
                } else {
                    uri += "?mgvert=" + timestamp; // 第一个参数以?(问号)开始
                }
                MgSdkConfigH5 config = new MgSdkConfigH5();
                H5AppManager.getInstance().startup(mainActivity, uri, config);

                // Each asset is sent to the page as a "success" payment result with eventType "0".
                // _instance's processor is present because startup has already run initWebview.
                MGSdkPlatform.getInstance().Assets(new MGAssetsListener() {
                    @Override
                    public void onSuccess(ArrayList<AssetsInfo> assetsInfoList) {
                        for (AssetsInfo assetInfo : assetsInfoList) {
                            String assetId = assetInfo.getId();
                            String goodsTag = assetInfo.getDigitalGoods().getTag();
                            String goodsNum = assetInfo.getDigitalGoods().getCount();
                            String comment = assetInfo.getComment();
                            String goodsName = assetInfo.getDigitalGoods().getName();
                            H5AppManager._instance.h5JSCallbackProcessor.onPaymentResult("success",
                                    assetId, goodsTag, goodsNum, comment, goodsName, "0");
                        }
                    }
                });
            }

            @Override
            public void onFailed(String msg) {

                Log.d("H5初始化", "初始化失败;msg===" + msg);
            }
        });
    }

    public void load(String url) {
        h5AppWebview.load(url);
    }

    public void destroy() {
        // Does nothing when no web view exists. Otherwise it also drops the login signal, so any
        // pending login flags are lost.
        if (h5AppWebview != null) {
            h5AppWebview.dispose();
            h5AppWebview = null;

            if (uiManager != null) {
                uiManager.dispose();
                uiManager = null;
            } else {
                Log.i("H5AppManager", "uiManager is null in dispose");
            }

            loginShowSignal = null;
        }
    }

    public H5AppWebviewProxy getH5AppWebview() {
        // Lazily creates a web view with width and height -1 for the last activity passed to
        // startup or init.
        if (h5AppWebview == null)
            initWebview(this.mActivity, -1, -1);
        return h5AppWebview;
    }


    public static H5AppManager getInstance() {
        return _instance;
    }

    H5AppWebviewProxy h5AppWebview;

    void initWebview(Activity activity, MgSdkConfigH5 configH5) {
        initWebview(activity, configH5.WidthCssPx, configH5.HeightCssPx);
    }

    void initWebview(Activity activity, int width, int height) {
        // The first call creates the proxy plus an H5-type processor that is registered on it and
        // points back to this manager. Later calls re-init the same proxy and keep that processor.
        if (h5AppWebview == null) {
            h5AppWebview = new H5AppWebviewProxy(activity, width, height);
            this.h5JSCallbackProcessor = new H5JSCallbackProcessor(H5JSCallbackProcessor.JS_INTERFACE_TYPE_H5);
            this.h5JSCallbackProcessor.addJavascriptInterface(h5AppWebview);
            this.h5JSCallbackProcessor.h5JSCallbackMgSdk = this;
        } else {
            h5AppWebview.init(activity, width, height);
        }
    }

    void initMgSdk(final Activity activity) {
        // A new signal on each init resets both login flags to false.
        loginShowSignal = new LoginShowSignal();
        if (configH5.isLoadH5AfterInit) {
            String token = MGSdkPlatform.getInstance().getAppInfo().getToken();
            final String appURLFinal;
            // A "?" counts only past position 0, so "game.html?a=1" with token t becomes
            // "game.html?a=1&token=t".
            if (this.appURL.lastIndexOf("?") > 0)
                appURLFinal = this.appURL + "&token=" + token;
            else
                appURLFinal = this.appURL + "?token=" + token;


            // The page is opened on the UI thread, because web views must be driven from that
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    H5AppManager.getInstance().getH5AppWebview()
                            .open(appURLFinal);
                }
            });

        }

        // SHOW_ON_H5_JAVASCRIPT_CALLBACK only marks the SDK as ready, while SHOW_ON_INIT_SUCCESS
        // starts the platform login at once.
        if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK) {
            loginShowSignal.setIsSdkInited(true);
        } else if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_INIT_SUCCESS) {
            loginShowSignal.showLogin();
        }
    }

    String appURL = "";
    MgSdkConfigH5 configH5;
    public H5UIManager uiManager;
    public Activity mActivity;
    String TAG = "MGAndroidSDK///H5AppManager";
    H5JSCallbackProcessor h5JSCallbackProcessor;
    /**
     * Created eagerly at class load. Every static entry point and callback uses this one instance.
     */
    static H5AppManager _instance = new H5AppManager();

    LoginShowSignal loginShowSignal;

    void configActivity(Activity activity, MgSdkConfigH5 configH5) {
        AndroidUtil.setKeepUnLockScreen(activity, configH5.keepScreenUnLock);
    }


    @Override
    public void showLogin() {
        // Page login requests are honoured only in the JS-callback show type; any other type
        // ignores them. configH5 must already be set by init.
        if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK) {

            MGSdkPlatform.getInstance().login(mActivity, new MGLoginListener() {
                @Override
                public void onSuccess(String msg) {
                    Log.d(TAG, "登录成功;msg===" + msg);
                    String account = UserInfoApplication.getInstance().getUserLoginName();
                    String userId = UserInfoApplication.getInstance().getUserID();
                    String userLoginID = UserInfoApplication.getInstance().getUserToken();
                    if (configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK) {
                        // Sends the user data read from UserInfoApplication to the page through
                        // the JS processor.
                        H5AppManager.this.h5JSCallbackProcessor.onLoginSuccess(account, userId, userLoginID);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    Log.d(TAG, "登录失败;msg===" + msg);
                }
            });
        }
    }

    @Override
    public void showPayment(String goodskey, String comment, String callbackID) {
        // The payment outcome is only logged here; the page is not notified from this listener.
        MGSdkPlatform.getInstance().pay(mActivity, goodskey, comment, callbackID,
                new MGPayListener() {
                    @Override
                    public void onSuccess(String msg) {
                        Log.d(TAG, "支付成功;msg===" + msg);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.d(TAG, "支付失败;msg===" + msg);
                    }
                });
    }

    Activity getCurrentActivity() {
        return mActivity;
    }

    public boolean showExitGameDialog(Activity activity) {
        // Returns false when no UI manager exists, for example after destroy.
        return uiManager != null ? uiManager.showExitGameDialog(activity) : false;
    }

    /**
     * Starts login once both the JS-request flag and the SDK-ready flag are true. Each setter
     * checks the other flag, so whichever is set second triggers it.
     */
    class LoginShowSignal {
        public void setIsJsLoginCallbackCalled(boolean value) {
            this.isJsLoginCallbackCalled = value;
            if (this.isSdkInited)
                showLogin();
        }

        public void setIsSdkInited(boolean value) {
            this.isSdkInited = value;
            if (this.isJsLoginCallbackCalled)
                showLogin();
        }

        public void showLogin() {
            // Unlike the outer showLogin, this runs whatever the configured show type is.
            MGSdkPlatform.getInstance().login(mActivity, new MGLoginListener() {
                @Override
                public void onSuccess(String msg) {
                    Log.d(TAG, "登录成功;msg===" + msg);
                    String account = UserInfoApplication.getInstance().getUserLoginName();
                    String userId = UserInfoApplication.getInstance().getUserID();
                    String userLoginID = UserInfoApplication.getInstance().getUserToken();
                    H5AppManager.this.h5JSCallbackProcessor.onLoginSuccess(account, userId, userLoginID);
                }

                @Override
                public void onFailed(String msg) {
                    Log.d(TAG, "登录失败;msg===" + msg);
                }
            });
        }

        boolean isJsLoginCallbackCalled = false;
        boolean isSdkInited = false;
    }
}
