/*
 * Keeps the accounts for one AppKey in a private SharedPreferences file named after that key. The
 * file holds a JSON array of account names, last saved first, plus a password and a login type per
 * account under keys prefixed "pwd." and "type.". saveAccount rewrites the array and both entries
 * in one apply. The two static helpers read and write single strings in the file without an AppKey
 * suffix, so they never touch the per-key account data.
 */
package com.mg.usercentersdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts used on this device for one AppKey, the last used first, with their password and
 * login type.
 */
public class MGSDKAccountStore {
    private static final String PREFERENCES = "com.mg.usercentersdk";
    private static final String ACCOUNTS = "accounts";

    private final SharedPreferences preferences;

    public MGSDKAccountStore(Context context, String appKey) {
        preferences = context.getSharedPreferences(PREFERENCES + ".accounts." + appKey, Context.MODE_PRIVATE);
    }

    public String[] getAccountList() {
        try {
            // A missing list reads as "[]" and gives an empty array, and stored text that fails to
            // parse also gives an empty array through the catch.
            JSONArray array = new JSONArray(preferences.getString(ACCOUNTS, "[]"));
            String[] list = new String[array.length()];
            for (int i = 0; i < list.length; i++) {
                list[i] = array.getString(i);
            }
            return list;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public String getAccountPwd(String account) {
        // An account that was never saved gives the empty string, not null; getAccountType does
        // the same.
        return preferences.getString("pwd." + account, "");
    }

    public String getAccountType(String account) {
        return preferences.getString("type." + account, "");
    }

    /**
     * Stores the account as the last used, first in the list.
     */
    public void saveAccount(String account, String password, String type) {
        // For example, saving "b" over ["a","b","c"] builds ["b","a","c"]: the saved account comes
        // first, then the others in their old order, without its old entry.
        List<String> list = new ArrayList<>();
        list.add(account);
        for (String other : getAccountList()) {
            if (!other.equals(account)) {
                list.add(other);
            }
        }
        preferences.edit().putString(ACCOUNTS, new JSONArray(list).toString())
                .putString("pwd." + account, password)
                .putString("type." + account, type).apply();
    }

    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
