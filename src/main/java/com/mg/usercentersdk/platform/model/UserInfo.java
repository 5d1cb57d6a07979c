/*
 * Mutable holder that XmlParser.ParseLogin fills after a successful login or registration. Its
 * token is what HttpRequest sends as session. All fields start null.
 */
package com.mg.usercentersdk.platform.model;

/**
 * The logged-in user: account name, user id and session token.
 */
public class UserInfo {
    private String account;
    private String userId;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
