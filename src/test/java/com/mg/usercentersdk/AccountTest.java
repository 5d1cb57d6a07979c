/*
 * Drives the account screens end to end against the harness's stub server: registering, logging in
 * through the form or with a stored account, refusing bad input, logging out, and the real-name
 * check. Each test first registers "player", which puts the first answer at index 0, so later
 * answers are counted from index 1.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends SdkHarness {

    @Before
    public void initSdk() {
        // Every test starts with the SDK initialised through the harness's init.
        init();
    }

    @Test
    public void registerLogsInAndStoresTheAccount() throws Exception {
        register("player", "secret");

        // The registration answer is the JSON built by the login callback, holding account, userId
        // and token.
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals("player", answer.getString("account"));
        assertEquals("10001", answer.getString("userId"));
        assertEquals(UserInfoApplication.getInstance().getUserToken(), answer.getString("token"));
        assertTrue(UserInfoApplication.getInstance().isLogin());
        assertEquals(UserInfoApplication.LOGIN_TYPE_ACCOUNT, UserInfoApplication.getInstance().getmLoginType());
        assertEquals("player", MGSdkPlatform.getInstance().getStore().getAccountList()[0]);
        assertEquals("secret", MGSdkPlatform.getInstance().getStore().getAccountPwd("player"));
        // Called after the assertions with no result data; the test only needs it to return
        // without throwing.
        MGSdkPlatform.getInstance().onActivityResult(1, 0, null);
    }

    @Test
    public void loginScreenLogsInWithThePassword() throws Exception {
        register("player", "secret");
        // Opening the login dialog directly shows the form even though an account is stored.
        MGSdkPlatform.getInstance().loginDialog(game);
        WrapperActivity screen = nextScreen();
        type(screen, "mg_account", "player");
        type(screen, "mg_password", "secret");
        // Waits for the second answer, since index 0 holds the registration.
        submit(screen, 2);

        assertEquals("player", new JSONObject(answers.get(1)).getString("account"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnEmptyField() {
        register("player", "secret");
        MGSdkPlatform.getInstance().loginDialog(game);
        WrapperActivity screen = nextScreen();
        type(screen, "mg_account", "player");
        click(screen, "mg_submit");
        // With only the password left empty, the empty-field toast appears and no login request is
        // sent.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("login"));

        // The same screen object is reused: a refused login leaves the screen open, so the test
        // can type and submit again.
        type(screen, "mg_password", "wrong");
        submit(screen, 2);
        // The listener gets the server's message prefixed with "failed ", and the same message is
        // the latest toast.
        assertEquals("failed 账号或密码错误", answers.get(1));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void existingAccountScreenLogsInWithTheStoredPassword() throws Exception {
        register("player", "secret");
        MGSdkPlatform.getInstance().login(game, listener);
        // After a registration, login opens the existing-account screen (65539) instead of the
        // form.
        assertEquals(65539, peekScreen());
        submit(nextScreen(), 2);

        assertEquals("player", new JSONObject(answers.get(1)).getString("account"));
        // Two requests in all: the registration and this one login.
        assertEquals(2, server.hits("login") + server.hits("register"));
    }

    @Test
    public void logoutEndsTheSessionAndLoginThenOpensRegister() {
        register("player", "secret");
        // The logout callback's message is recorded in answers with a "logout " prefix.
        MGSdkPlatform.getInstance().logout(game, msg -> answers.add("logout " + msg));
        await(() -> server.hits("logout") == 1);
        // An extra idle lets the work posted from the logout reply finish after the server has
        // counted the hit.
        idle();

        assertEquals("logout 1", answers.get(1));
        assertFalse(UserInfoApplication.getInstance().isLogin());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        MGSdkPlatform.getInstance().login(game, listener);
        // After logout, login opens the register screen (65538).
        assertEquals(65538, peekScreen());
    }

    @Test
    public void antiAdditionChecksTheIdNumber() {
        register("player", "secret");
        MGSdkPlatform.getInstance().antiAddition(game, listener);
        WrapperActivity screen = nextScreen();
        type(screen, "mg_real_name", "张三");
        // The stub server refuses this ID number; the next one, differing only in its last
        // character, is accepted on the same open screen.
        type(screen, "mg_id_number", "110105194912310021");
        submit(screen, 2);
        assertEquals("failed 身份证号无效", answers.get(1));

        type(screen, "mg_id_number", "11010519491231002X");
        submit(screen, 3);
        assertTrue(answers.get(2).contains("\"adult\":\"1\""));
        assertTrue(MGSdkPlatform.getInstance().getAntiInfo().getAge() >= 76);
    }

    /**
     * Reads the function code of the next started activity without taking it off the queue, unlike
     * nextScreen.
     */
    private static int peekScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getIntExtra("function_code", 0);
    }
}
