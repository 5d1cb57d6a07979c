/*
 * Checks the SDK's init against the stub server. A known AppKey gets a token, runs the follow-up
 * requests and loads the last stored account, while an unknown AppKey shows the server's message.
 * The periodic refresh fetches a new token once the old one lapses and stops after onDestroy.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class InitTest extends SdkHarness {

    @Test
    public void initWithKnownAppKeyGetsTokenAndRunsTheChain() throws Exception {
        // Saving two accounts leaves "latest" first in the list, and init is expected to load that
        // one with its password.
        new MGSDKAccountStore(game, "game-1").saveAccount("older", "pw-old", UserInfoApplication.LOGIN_TYPE_ACCOUNT);
        new MGSDKAccountStore(game, "game-1").saveAccount("latest", "pw-new", UserInfoApplication.LOGIN_TYPE_ACCOUNT);
        init();

        // Init answers twice; the second answer is the JSON checked here.
        assertEquals(2, initAnswers.size());
        JSONObject answer = new JSONObject(initAnswers.get(1));
        assertEquals("1", answer.getString("code"));
        assertEquals("1", answer.getString("check_flag"));
        assertEquals(MGSdkPlatform.getInstance().getToken(), answer.getString("token"));
        assertEquals(1, server.hits("marketing"));
        assertEquals("channel-7", MGSdkPlatform.getInstance().getChannelCode());
        assertEquals(1, MGSdkPlatform.getInstance().AntiAddictionOpenAndroid);
        assertEquals("latest", UserInfoApplication.getInstance().getAccountId());
        assertEquals("pw-new", UserInfoApplication.getInstance().getPassword());
    }

    @Test
    public void initWithUnknownAppKeyShowsTheServersMessage() {
        // Replaces the game set up by the @Before method with one whose meta-data carries an
        // AppKey the server does not know; startInit is used because it does not wait for the
        // channel request.
        startGame("unknown");
        startInit();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("未知的AppKey", ShadowToast.getTextOfLatestToast());
        assertEquals(1, initAnswers.size());
        assertEquals(0, server.hits("marketing"));
    }

    @Test
    public void refreshAfterThirtyMinutesReinitsWhenTheTokenLapsedAndStopsOnDestroy() {
        init();
        String token = MGSdkPlatform.getInstance().getToken();
        // Makes the server treat issued tokens as lapsed, so the refresh has to fetch a new one.
        server.expireTokens();

        // Advances the main looper's clock by 30 minutes so the scheduled refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        await(() ->  !token.equals(MGSdkPlatform.getInstance().getAppInfo().getToken()));
        assertEquals(1, server.hits("refresh"));
        assertNotEquals(token, MGSdkPlatform.getInstance().getToken());

        MGSdkPlatform.getInstance().onDestroy();
        // After onDestroy, another 30 minutes brings no second refresh hit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(1, server.hits("refresh"));
    }
}
