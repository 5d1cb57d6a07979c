/*
 * Turns answer elements into AsyncResults and, on success, copies their attributes into shared
 * objects that MGSdkPlatform holds: the app token and anti-addiction switch, the logged-in user,
 * the anti-addiction info, or a caller's asset list. Every parser goes through parseResult first,
 * so nothing is stored from a refused answer. A missing attribute reads as an empty string, which
 * matters where a number is parsed.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.UserInfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * Reads the server's answers. Each is one element whose code attribute is "1" when the server
 * did what was asked; otherwise its msg attribute says why.
 */
public class XmlParser {
    /**
     * Anything but exactly "1" counts as refused, including a missing code attribute, which reads
     * as an empty string. The msg attribute, possibly empty, becomes the error text.
     */
    private static AsyncResult parseResult(Element element) {
        boolean done = "1".equals(element.getAttribute("code"));
        return new AsyncResult(done ? null : new AsyncError(element.getAttribute("msg")));
    }

    /**
     * Keeps the game's token and whether the anti-addiction check is on for it.
     */
    public static AsyncResult ParseInitialize(Element element) {
        AsyncResult result = parseResult(element);
        if (result.getIsCompleted()) {
            MGSdkPlatform.getInstance().getAppInfo().setToken(element.getAttribute("token"));
            // anti_addiction must be a decimal integer. A missing or non-numeric value makes
            // Integer.parseInt throw NumberFormatException after the token has already been
            // stored.
            MGSdkPlatform.getInstance().AntiAddictionOpenAndroid =
                    Integer.parseInt(element.getAttribute("anti_addiction"));
        }
        return result;
    }

    /**
     * These answers carry nothing to keep, so only the code attribute decides the result.
     */
    public static AsyncResult ParseMarketInitialize(Element element) {
        return parseResult(element);
    }

    public static AsyncResult ParseMarketInitcid(Element element) {
        return parseResult(element);
    }

    public static AsyncResult ParseRequestAssetUseResult(Element element) {
        return parseResult(element);
    }

    public static AsyncResult ParseOrder(Element element) {
        return parseResult(element);
    }

    /**
     * Holds the user that a login or a registration answers in UserInfo.
     */
    public static AsyncResult ParseLogin(Element element) {
        AsyncResult result = parseResult(element);
        if (result.getIsCompleted()) {
            UserInfo user = MGSdkPlatform.getInstance().getUserInfo();
            user.setAccount(element.getAttribute("account"));
            user.setUserId(element.getAttribute("userid"));
            // The session attribute becomes the user token, which HttpRequest then sends as
            // session on every session-bearing request.
            user.setToken(element.getAttribute("session"));
        }
        return result;
    }

    public static AsyncResult ParseAntiAddition(Element element) {
        AsyncResult result = parseResult(element);
        if (result.getIsCompleted()) {
            AntiAdditionInfo info = MGSdkPlatform.getInstance().getAntiInfo();
            // Age parsing throws on a missing or non-numeric attribute, as above. adult is true
            // only for the exact text "1".
            info.setAge(Integer.parseInt(element.getAttribute("age")));
            info.setAdult("1".equals(element.getAttribute("adult")));
        }
        return result;
    }

    /**
     * Adds each asset element of the answer to assets.
     */
    public static AsyncResult ParseAssets(Element element, ArrayList<AssetsInfo> assets) {
        AsyncResult result = parseResult(element);
        NodeList nodes = element.getElementsByTagName("asset");
        // The completion check sits in the loop condition, so a refused answer adds nothing.
        // getElementsByTagName finds asset elements at any depth under the root, and each one is
        // appended after whatever the list already holds.
        for (int i = 0; result.getIsCompleted() && i < nodes.getLength(); i++) {
            Element asset = (Element) nodes.item(i);
            assets.add(new AssetsInfo(asset.getAttribute("id"), asset.getAttribute("comment"),
                    new AssetsInfo.DigitalGoods(asset.getAttribute("tag"), asset.getAttribute("count"),
                            asset.getAttribute("name"))));
        }
        return result;
    }
}
