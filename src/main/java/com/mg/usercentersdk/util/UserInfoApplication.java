/*
 * Process-wide singleton holding the state the SDK's flows share: the game's listeners, the
 * account and password to log in with, the login type, the last callback data and message, and
 * several flags. It does no work itself, and setters replace values without notifying anyone. The
 * user name, id and token getters are not stored here; they read MGSdkPlatform's UserInfo.
 */
package com.mg.usercentersdk.util;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.listener.MGAntiAdditionListener;
import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGBindingListener;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGLogoutListener;
import com.mg.usercentersdk.listener.MGPayListener;

/**
 * The SDK's session state: the game's listeners, the account filled in for login, the login
 * state and the last answers handed to the game.
 */
public class UserInfoApplication {
    /**
     * These name login types. setmLoginType stores whatever string it is given, whether one of
     * these or any other.
     */
    public static final String LOGIN_TYPE_ACCOUNT = "account";
    public static final String LOGIN_TYPE_FACEBOOK = "facebook";
    public static final String LOGIN_TYPE_GOOGLE = "google";
    public static final String LOGIN_TYPE_QQ = "qq";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final UserInfoApplication instance = new UserInfoApplication();

    /**
     * Each listener getter returns null until the game sets that listener. Invoking a null
     * listener throws NullPointerException, so callers check first.
     */
    private MGInitListener initListener;
    private MGLoginListener loginListener;
    private MGLogoutListener logoutListener;
    private MGPayListener payListener;
    private MGAssetsListener assetsListener;
    private MGAntiAdditionListener antiAdditionListener;
    private MGBindingListener bindingListener;

    /**
     * accountId and password start null.
     */
    private String accountId;
    private String password;
    /**
     * These three start empty rather than null. setmLoginType keeps that by turning null into an
     * empty string, but the two callback setters store null as given.
     */
    private String mLoginType = "";
    private String mCallBackData = "";
    private String mCallBackMessage = "";
    /**
     * login, logout and showFloatBar start false, and mScreenOrientation starts at 0, until set.
     */
    private boolean login;
    private boolean logout;
    private boolean showFloatBar;
    private int mScreenOrientation;

    public static UserInfoApplication getInstance() {
        return instance;
    }

    public MGInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(MGInitListener initListener) {
        this.initListener = initListener;
    }

    public MGLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(MGLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public MGLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(MGLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public MGPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(MGPayListener payListener) {
        this.payListener = payListener;
    }

    public MGAssetsListener getAssetsListener() {
        return assetsListener;
    }

    public void setAssetsListener(MGAssetsListener assetsListener) {
        this.assetsListener = assetsListener;
    }

    public MGAntiAdditionListener getAntiAdditionListener() {
        return antiAdditionListener;
    }

    public void setAntiAdditionListener(MGAntiAdditionListener antiAdditionListener) {
        this.antiAdditionListener = antiAdditionListener;
    }

    public void setBindingListener(MGBindingListener bindingListener) {
        this.bindingListener = bindingListener;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getmLoginType() {
        return mLoginType;
    }

    public void setmLoginType(String mLoginType) {
        this.mLoginType = mLoginType == null ? "" : mLoginType;
    }

    public String getmCallBackData() {
        return mCallBackData;
    }

    public void setmCallBackData(String mCallBackData) {
        this.mCallBackData = mCallBackData;
    }

    public String getmCallBackMessage() {
        return mCallBackMessage;
    }

    public void setmCallBackMessage(String mCallBackMessage) {
        this.mCallBackMessage = mCallBackMessage;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public void setShowFloatBar(boolean showFloatBar) {
        this.showFloatBar = showFloatBar;
    }

    public void setmScreenOrientation(int mScreenOrientation) {
        this.mScreenOrientation = mScreenOrientation;
    }

    /**
     * These read MGSdkPlatform's UserInfo live. They are null before a login answer is parsed and
     * change as soon as another answer is parsed.
     */
    public String getUserLoginName() {
        return MGSdkPlatform.getInstance().getUserInfo().getAccount();
    }

    public String getUserID() {
        return MGSdkPlatform.getInstance().getUserInfo().getUserId();
    }

    public String getUserToken() {
        return MGSdkPlatform.getInstance().getUserInfo().getToken();
    }
}
