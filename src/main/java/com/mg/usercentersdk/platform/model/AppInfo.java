package com.mg.usercentersdk.platform.model;

/**
 * The game as the SDK's server knows it: its AppKey, channel, single/online type and the token
 * that init gets for it.
 */
public class AppInfo {
    private String appKey;
    private String channelID;
    private String singleGame;
    private String token;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setSingleGame(String singleGame) {
        this.singleGame = singleGame;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
