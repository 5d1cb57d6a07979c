/*
 * Singleton facade that a game calls to use the user-center SDK. init reads the app key, channel
 * and single-game flag from manifest metadata, builds the account, WeiXin and QQ stores, and
 * prefills the first saved account. It also collects device info and starts a chained server setup
 * whose replies go to requestDataCallBack. The public methods either open a WrapperActivity screen
 * chosen by a function_code extra, or send HTTP requests whose replies return to that same
 * callback. Listeners and session flags are kept in UserInfoApplication. init must run first,
 * since it sets mActivity and starts a Handler loop that refreshes the token every 30 minutes
 * until onDestroy.
 */
package com.mg.usercentersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.listener.MGAntiAdditionListener;
import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGBindingListener;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGLogoutListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.platform.model.VisitorInfo;
import com.mg.usercentersdk.thirdparty.FacebookLogin;
import com.mg.usercentersdk.thirdparty.GoogleLogin;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.cache.CacheUtil;
import com.mg.usercentersdk.util.store.MGQQStore;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;
import com.mg.usercentersdk.util.store.MGWeiXinStore;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * The single instance is created eagerly and the constructor is private, so every caller shares
 * the same state through getInstance.
 */
public class MGSdkPlatform {
    
    /**
     * Tag used by every log call in this class.
     */
    private String TAG = "MGAndroidSDK";
    /**
     * Application context taken from the activity passed to init; null until init runs.
     */
    private Context mContext;
    /**
     * Activity passed to init, used for preferences, stores, screen size and toasts; null until
     * init runs.
     */
    private Activity mActivity;
    /**
     * Built at class load, so getInstance needs no locking and always returns the same object.
     */
    private static MGSdkPlatform _instance = new MGSdkPlatform();

    /**
     * Stays null until init, so getDeviceInfo returns null before then.
     */
    private DeviceInfo deviceInfo;
    private AppInfo appInfo;
    private UserInfo userInfo;
    private VisitorInfo visitorInfo;
    private PaymentGoodsInfo paymentGoodsInfo;

    /**
     * The stores are static and are first built in init. getStore can also build mStore lazily,
     * but the WeiXin and QQ getters return null before init.
     */
    private static MGSDKAccountStore mStore;
    private static MGWeiXinStore mWeiXinStore; //应用信息微信
    private static MGQQStore mQQStore;// QQ登录
    /**
     * This class only creates these two lists and hands them out by reference through
     * getAssetsInfo and getOrgAssetsInfo; it never adds to them.
     */
    private ArrayList<AssetsInfo> assetsInfoList;
    private ArrayList<AssetsInfo> assetsInfoListOrg;
    private AntiAdditionInfo antiAdditionInfo;
    protected static final int INIT_FAIL = -1;//sdk初始化未完成
    protected static final int INIT_SUCCESS = 1;//sdk初始化完成



    //for requestPermission
    private static final int REQUEST_CODE_READ_PHONE_STATE = 101;//申请读取设备标识权限的注册码
    private boolean privacyPolicyAgreed=false;//隐私政策用户是否同意


    /**
     * Public and mutable, so callers read and write it directly; the constructor starts it at 0.
     */
    public int AntiAddictionOpenAndroid;

    /**
     * Builds empty model objects so their getters never return null. Device info and the stores
     * wait for init because they need an Activity.
     */
    private MGSdkPlatform() {
        appInfo = new AppInfo();
        userInfo = new UserInfo();
        visitorInfo = new VisitorInfo();
        paymentGoodsInfo = new PaymentGoodsInfo();
        assetsInfoList = new ArrayList<AssetsInfo>();
        assetsInfoListOrg = new ArrayList<AssetsInfo>();
        antiAdditionInfo = new AntiAdditionInfo();
        AntiAddictionOpenAndroid = 0;
    }

    public static MGSdkPlatform getInstance() {
        return _instance;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public ArrayList<AssetsInfo> getAssetsInfo() {
        return assetsInfoList;
    }

    public ArrayList<AssetsInfo> getOrgAssetsInfo() {
        return assetsInfoListOrg;
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }

    public AntiAdditionInfo getAntiInfo() { return antiAdditionInfo; }

    public VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public PaymentGoodsInfo getPaymentGoodsInfo() {
        return paymentGoodsInfo;
    }

    // 功能：应用信息
    public MGSDKAccountStore getStore() {
        // Builds the store on first use if init has not set it yet, using whatever activity and
        // app key are held at that moment.
        if(null==mStore){
            mStore = new MGSDKAccountStore(mActivity, getInstance().getAppInfo().getAppKey());
        }
        return mStore;
    }

    // 功能：应用信息微信
    public MGWeiXinStore getWeiXinStore() {
        return mWeiXinStore;
    }

    // 功能：QQ信息
    public MGQQStore getQQStore() {
        return mQQStore;
    }

    /*
     * 功能：获取SDK版本号
     */
    public String getVersion() {
        // Returns the SDK_VERSION constant declared just below.
        return SDK_VERSION;
    }

    /**
     * Orientation codes. init passes Utils.getScreenOritation(...) % 2, which yields 0 or 1 for
     * any non-negative value.
     */
    private static final int SCREEN_LANDSCAPE = 0;// 横屏方向
    private static final int SCREEN_PORTRAIT = 1;// 竖屏方向
    private static final String SDK_VERSION = "v1.3.9.0.x";

    /*
     * 功能：初始化SDK
     */
    public void init(final Activity activity, MGInitListener _listener) {

        // Set first because every step below uses mActivity or the context derived from it.
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        // The listener is parked in UserInfoApplication so that requestDataCallBack and the token
        // logic can reach it later.
        UserInfoApplication.getInstance().setInitListener(_listener);
        CacheUtil.init(activity);
        ResourceManager.init(activity);

        // 初始化当前设备的屏幕方向
        setScreenOrientation(Utils.getScreenOritation(mActivity) % 2);
        // 初始化AppKey、渠道ID、单机/网游类型
        getInstance().getAppInfo().setAppKey(Utils.getMeteDataByKey(mActivity, "AppKey"));
        // The channel ID read here is what getChannelCode later returns.
        getInstance().getAppInfo().setChannelID(Utils.getMeteDataByKey(mActivity, "ChannelID"));
        getInstance().getAppInfo().setSingleGame(Utils.getMeteDataByKey(mActivity, "SINGLE_GAME"));
        // 初始化账号Store
        mStore = new MGSDKAccountStore(mActivity, getInstance().getAppInfo().getAppKey());
        // 初始化应用信息微信
        mWeiXinStore = new MGWeiXinStore(mContext, getInstance().getAppInfo().getAppKey());
        // All three stores are keyed by the app key, so it must be read from metadata before this
        // point.
        mQQStore = new MGQQStore(mContext, getInstance().getAppInfo().getAppKey());

        String[] list = getInstance().getStore().getAccountList(); // 获取所有账号
        // 列表中的第一个账户默认自动填写
        if (list != null && list.length > 0) {
            // The first saved account's id, password and login type are copied into
            // UserInfoApplication for the login screens; with no saved accounts nothing is copied.
            String accountPwd = getInstance().getStore().getAccountPwd(list[0]); // 获取账号对应的密码
            String userType = getInstance().getStore().getAccountType(list[0]); //获取账号对应的登录方式
            UserInfoApplication.getInstance().setAccountId(list[0]);
            UserInfoApplication.getInstance().setPassword(accountPwd);
            UserInfoApplication.getInstance().setmLoginType(userType);
        }
        // 初始化获取设备信息
        deviceInfo = new DeviceInfo();
        // Device info is collected before the init request is sent.
        deviceInfo.init(mActivity);
        // The reply arrives at requestDataCallBack as TYPE_INIT and, if completed, starts the
        // marketing and channel steps.
        HttpRequest.getInstance().doRequestWithInit(requestDataCallBack);

        //先调用一下初始化之后，返回mCallBackData给游戏
        if(UserInfoApplication.getInstance().getInitListener() != null){
            // This fires before any server reply, with whatever callback data is held at that
            // moment. When the init request later completes, case TYPE_INIT calls onSuccess again,
            // so the game may be notified twice.
            UserInfoApplication.getInstance().getInitListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
        }

        // 定时刷新token
        handler = new Handler();
        // The runnable reposts itself after each performTask. Since init posts it once with no
        // delay, the first refresh check runs at once and later ones every INTERVAL until
        // onDestroy removes it.
        runnable = new Runnable() {
            @Override
            public void run() {
                performTask();
                handler.postDelayed(this, INTERVAL);
            }
        };
        handler.post(runnable);
    }


    /**
     * init replaces this handler with a new one before posting; onDestroy removes the runnable
     * from whichever handler the field holds.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes between refresh attempts.
     */
    private static final long INTERVAL = 30 * 60 * 1000;
    /**
     * Static counter of successive refreshes. It is reset to 0 when there is no token yet, or
     * after a re-init that follows an expired token.
     */
    private static int INTERVAL_TIMES = 0;
    private int count = 0;

    /**
     * Skips the refresh while getToken returns an empty string. Otherwise it calls the refresh
     * endpoint and reads "code" from the JSON reply. A "300" triggers a fresh init through a
     * separate callback that only logs and resets the counter, so the marketing and channel steps
     * are not rerun. Any other code counts as one more refresh: three replies of "200" leave
     * INTERVAL_TIMES at 3.
     */
    private void performTask() {
        if (!getToken().equals("")) {
            HttpRequest.getInstance().doRequestRefresh(new HttpRequest.RequestJsonDataCallBack() {
                @Override
                public void onRequestResult(int requestType, int requestState, JSONObject json, AsyncError e) {
                    String code = null;
                    try {
                        code = json.get("code").toString();
                        if (null != code) {
                            if (code.equals("300")) {
                                // token 值失效, 重新调用初始化接口
                                HttpRequest.getInstance().doRequestWithInit(new HttpRequest.RequestInitCallBack() {
                                    @Override
                                    public void onRequestResult(int requestType, int requestState, Element element, AsyncError e) {
                                        LogUtil.i(TAG, "SDK重新初始化.");
                                        INTERVAL_TIMES = 0;
                                    }
                                });
                            } else {
                                INTERVAL_TIMES++;
                                LogUtil.i(TAG, "第" + INTERVAL_TIMES + "次刷新token完成.");
                            }
                        }
                    } catch (JSONException e2) {
                        // A reply without a readable "code" is only logged and leaves the counter
                        // unchanged.
                        Log.e(TAG, e2.getMessage() + "\n" + e2.getStackTrace());
                    }
                }
            });
        } else {
            LogUtil.i(TAG, "SDK还未初始化.");
            INTERVAL_TIMES = 0;
        }
    }

    // 渠道请求回调
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        // Single handler for replies to the init, marketing, channel, logout and asset-use
        // requests. requestState 0 means the request came back; the element is then parsed per
        // type, and a result that is not completed shows its error info as a toast. Any other
        // state builds the result from the AsyncError and shows that as a toast instead.
        @Override
        public void onRequestResult(int requestType, int requestState, Element element, AsyncError e) {
            AsyncResult result = null;

            // 判断请求是否成功
            if (0 == requestState) {
                Message msg = Message.obtain();
                msg.arg1 = requestType;
                switch (requestType) {
                    // Init, marketing and promotion-channel setup are chained: TYPE_INIT starts
                    // TYPE_MARKETING, and TYPE_MARKETING starts TYPE_CHANNEL. Each step runs only
                    // if the previous one completed, so a failed step stops the chain.
                    case HttpRequest.TYPE_INIT:{
                        result = XmlParser.ParseInitialize(element);
                        // 手游游戏的Token
                        String _token = MGSdkPlatform.getInstance().getAppInfo().getToken();
                        // 返回游戏是否初始化完成的状态
                        boolean _isInited = result.getIsCompleted();
                        // 共享数据
                        JSONObject json = new JSONObject();
                        // The string handed to the game looks like
                        // {"token":"…","code":"1","check_flag":"1"} when init completed, and
                        // carries "code":"0" otherwise.
                        try {
                            json.put("token", _token);
                            json.put("code", _isInited ? "1" : "0");
                            json.put("check_flag","1");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // 设置字符串数据调用游戏方
                        UserInfoApplication.getInstance().setmCallBackData(json.toString());
                        // Only a completed init notifies the listener and starts the marketing
                        // request; otherwise the error toast below runs and the chain stops here.
                        if (result.getIsCompleted()) {
                            LogUtil.i(TAG, " 第一次初始化完成.");
                            if(UserInfoApplication.getInstance().getInitListener() != null){
                                UserInfoApplication.getInstance().getInitListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                            }
                            //执行初始化后再进行Markting接口
                            HttpRequest.getInstance().doRequestInitMarketing(getInstance().getAppInfo().getAppKey(), requestDataCallBack);

                        }
                        break;
                    }
                    case HttpRequest.TYPE_MARKETING:{
                        result = XmlParser.ParseMarketInitialize(element);
                        if (result.getIsCompleted()) {
                            LogUtil.i(TAG, " 市场初始化完成.");
                            HttpRequest.getInstance().doRequestInitcid(getInstance().getAppInfo().getAppKey(), requestDataCallBack);
                        }
                        break;
                    }
                    case HttpRequest.TYPE_CHANNEL:{
                        result = XmlParser.ParseMarketInitcid(element);
                        if(result.getIsCompleted()){
                            LogUtil.i(TAG, " 推广渠道初始化完成.");
                        }
                        break;
                    }

                    // The logout reply is not parsed; its result is built from AsyncResult(null).
                    case HttpRequest.TYPE_LOGOUT:
                        result = new AsyncResult(null);
                        if (result.getIsCompleted()) {
                            LogUtil.i(TAG, " 登出完成.");
                        }
                        break;
                    case HttpRequest.TYPE_ASSET_USE://道具领取通知
                        result = XmlParser.ParseRequestAssetUseResult(element);
                        if (result.getIsCompleted()) {
                            LogUtil.i(TAG, "履行商品交易完成", false);
                        }
                        break;

                    default:
                        break;
                }

                // 请求未完成时提示错误信息
                if (!result.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                result = new AsyncResult(e);
                Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /*****以下为接入方调用接口*****/

    // 功能：弹出登录
    public void login(Context context, MGLoginListener listener) {
        // The screen is chosen in order. A stored "com.mg.logout" of "true" opens registration.
        // Otherwise saved accounts open the existing-account screen, and no saved accounts fall
        // back to registration. Boolean.valueOf gives false for null or any value other than
        // "true" (case ignored), so a missing preference counts as never logged out.
        Log.d(TAG, "===login begin");
        UserInfoApplication.getInstance().setLoginListener(listener);
        boolean hasLogoutBefore = Boolean.valueOf(MGSDKAccountStore.getPreference(mActivity, "com.mg.logout"));
        if (hasLogoutBefore) {
            registerDialog(context);
        } else {
            if (getInstance().getStore().getAccountList() != null && getInstance().getStore().getAccountList().length > 0) {
                existingAccountLoginDialog(context);
            } else {
                registerDialog(context);
            }
        }
    }

    //功能：弹出防沉迷
    public void antiAddition(Context context, MGAntiAdditionListener listener) {
        Log.d(TAG, "===anti Addition");
        // The listener is stored before the screen opens, so the anti-addiction screen can report
        // back through UserInfoApplication.
        UserInfoApplication.getInstance().setAntiAdditionListener(listener);
        antiAdditionDialog(context);
    }

    /**
     * Last non-empty token seen; starts empty.
     */
    String mToken="";
    // 功能：返回访问令牌
    public String getToken() {
        // Caches the most recent non-empty AppInfo token. If AppInfo later holds null or "", the
        // cached value is still returned. For example, after "abc" and then "", this returns
        // "abc". performTask uses an empty result to mean that init has not finished.
        if(null==getInstance().getAppInfo().getToken()){
            return mToken;
        }else if(!getInstance().getAppInfo().getToken().equals("")){
            mToken = getInstance().getAppInfo().getToken();
        }
        return mToken;
    }

    // 功能：返回渠道号
    public String getChannelCode() {
        // Returns the channel ID that init read from manifest metadata.
        Log.d(TAG, "===getChannelCode///ChannelID()=" + getInstance().getAppInfo().getChannelID());
        return getInstance().getAppInfo().getChannelID();
    }

    // 功能：登出
    public void logout(Context ctx, MGLogoutListener listener) {
        // Does nothing, and stores no listener, unless a user is logged in. It sends the logout
        // request and logs out each third-party provider whose instance exists. It then clears the
        // session flags and writes "com.mg.logout" = "true", so the next login opens registration.
        // The listener gets "1" right away, without waiting for the server reply.
        if (UserInfoApplication.getInstance().isLogin() == true) {
            UserInfoApplication.getInstance().setLogoutListener(listener);
            HttpRequest.getInstance().doRequestLogout(requestDataCallBack);
            if (QQLogin.getInstance() != null) {
                QQLogin.getInstance().logout();
            }
            if (WeiXinLogin.getInstance() != null) {
                WeiXinLogin.getInstance().logout();
            }
            if (FacebookLogin.getInstance() != null) {
                FacebookLogin.getInstance().logout();
            }
            if (GoogleLogin.getInstance() != null) {
                GoogleLogin.getInstance().logout();
            }
            UserInfoApplication.getInstance().setLogin(false);
            UserInfoApplication.getInstance().setLogout(true);
            UserInfoApplication.getInstance().setShowFloatBar(false);
            //登出成功，重新刷新缓存
            MGSDKAccountStore.setPreference(mActivity, "com.mg.logout", "true");
            if (UserInfoApplication.getInstance().getLogoutListener() != null) {
                UserInfoApplication.getInstance().getLogoutListener().onSuccess("1");
            }
            Log.d(TAG, "===登出成功");
        }
    }

    // 功能：支付
    public void pay(Context context, String goodskey, String comment, String callbackId, MGPayListener listener) {
        // The goods key, comment and callback id go into the shared paymentGoodsInfo before the
        // pay screen starts, so that screen reads the values from there. A second call made before
        // the screen reads them overwrites the first.
        UserInfoApplication.getInstance().setPayListener(listener);
        paymentGoodsInfo.setDigitalGoodsKey(goodskey);
        paymentGoodsInfo.setComment(comment);
        paymentGoodsInfo.setCallbackId(callbackId);
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", WrapperActivity.PAY);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 功能：道具领取
    public void Assets( MGAssetsListener listener) {
        // Only stores the listener; no request is sent here.
        UserInfoApplication.getInstance().setAssetsListener(listener);
    }

    //执行道具交易完成
    public void ReportFulfillmentAsync(String id) {
        // Completion is logged by case TYPE_ASSET_USE of requestDataCallBack. Failures are shown
        // as a toast.
        HttpRequest.getInstance().doRequestAssetUse(id, requestDataCallBack);
    }

    // 功能：设置屏幕的方向
    public void setScreenOrientation(int orientation) {

        // Values other than 0 and 1 are ignored, leaving the stored orientation and screen size
        // unchanged.
        if (orientation == SCREEN_LANDSCAPE) {
            UserInfoApplication.getInstance().setmScreenOrientation(SCREEN_LANDSCAPE);
            Utils.getDeviceScreen(mActivity);
        } else if (orientation == SCREEN_PORTRAIT) {
            UserInfoApplication.getInstance().setmScreenOrientation(SCREEN_PORTRAIT);
            Utils.getDeviceScreen(mActivity);
        }
    }

    // 功能：弹出登录
    public void loginDialog(Context context) {
        // Each dialog method starts WrapperActivity with a function_code extra that selects the
        // screen. The intent has no FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an
        // Activity.
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", WrapperActivity.LOGIN);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 功能：使用已有账号登录
    private void existingAccountLoginDialog(Context context) {
        // Opens the screen for a saved account; login chooses it only when the store lists at
        // least one account.
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", WrapperActivity.EXISTING_ACCOUNT);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void registerDialog(Context context) {
        // Opens the registration screen; login chooses it after a logout or when no account is
        // saved.
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", WrapperActivity.REGISTER);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 功能：弹出防沉迷窗口
    public void antiAdditionDialog(Context context) {
        // Opens the anti-addiction screen; antiAddition stores the listener before calling this.
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", WrapperActivity.ANTI_ADDICTION);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }


    /*****以下为监听设置接口*****/
    public void setLoginListener(MGLoginListener listener) {
        // Each setter replaces any listener stored earlier of the same kind.
        UserInfoApplication.getInstance().setLoginListener(listener);
    }

    public void setAntiAdditionListener(MGAntiAdditionListener listener) {
        UserInfoApplication.getInstance().setAntiAdditionListener(listener);
    }

    public void setLogoutListener(MGLogoutListener listener) {
        UserInfoApplication.getInstance().setLogoutListener(listener);
    }

    public void setBindingListener(MGBindingListener listener) {
        UserInfoApplication.getInstance().setBindingListener(listener);
    }

    /*****以下为生命周期接入方调用接口*****/

    public void onStart() {

    }

    /**
     * Lifecycle calls are passed on only to the Facebook login, and only when its instance exists.
     */
    public void onResume() {
        Log.d(TAG, "KZSdkPlatform" + "///onResume");
        if (FacebookLogin.getInstance() != null) {
            FacebookLogin.getInstance().onResume();
        }
    }

    public void onPause() {
        Log.d(TAG, "KZSdkPlatform" + "///onPause");
        if (FacebookLogin.getInstance() != null) {
            FacebookLogin.getInstance().onPause();
        }
    }

    public void onStop() {
        Log.d(TAG, "KZSdkPlatform" + "///onStop");
    }

    public void onRestart() {
        Log.d(TAG, "KZSdkPlatform" + "///onRestart");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "KZSdkPlatform" + "///onNewIntent");
    }

    public void onDestroy() {
        Log.d(TAG, "KZSdkPlatform" + "///onDestroy");
        // Stops the token-refresh loop that init started; the same runnable instance must be
        // removed.
        handler.removeCallbacks(runnable);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "KZSdkPlatform" + "///onActivityResult;LoginType===" + UserInfoApplication.getInstance().getmLoginType());
        // Each result goes only to the provider whose type matches the login type held in
        // UserInfoApplication, which init sets from the first saved account.
        if (FacebookLogin.getInstance() != null && UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_FACEBOOK)) {
            FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (GoogleLogin.getInstance() != null && UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_GOOGLE)) {
            GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (QQLogin.getInstance() != null && UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_QQ)) {
            QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
