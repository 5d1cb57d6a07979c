/*
 * Robolectric tests drive the H5 bridge the way a page would, on the harness's game activity. Each
 * test starts the H5 app or the manager, then calls the JavaScript interfaces registered on the
 * WebView, or fills and submits the SDK screens that open. It then reads the script last evaluated
 * in that WebView to see what the page was told. Several tests call init() before startup, but
 * initH5App does not; it waits for a channel request to reach the server before fetching the
 * interface.
 */
package com.mg.usercentersdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.SdkHarness;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class H5BridgeTest extends SdkHarness {
    private final H5AppManager manager = H5AppManager.getInstance();

    /**
     * The WebView last put into the game's screen, or null.
     */
    private WebView webView() {
        // Only children of the activity's content view are scanned, so a WebView nested deeper is
        // not found.
        ViewGroup content = game.findViewById(android.R.id.content);
        WebView last = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Non-WebView children leave last unchanged, so the highest-index WebView wins and
            // null comes back when there is none; the destroy test relies on that null.
            last = content.getChildAt(i) instanceof WebView ? (WebView) content.getChildAt(i) : last;
        }
        return last;
    }

    private H5JSCallbackProcessor.H5AppWebviewMgSdkJavascriptInterface initH5App() {
        H5AppManager.initH5App(game, "http://h5.test/index.html");
        // The interface registered under MGSDK is looked up only once the server has counted at
        // least one channel request.
        await(() -> server.hits("channel") > 0);
        return (H5JSCallbackProcessor.H5AppWebviewMgSdkJavascriptInterface) shadowOf(webView()).getJavascriptInterface("MGSDK");
    }

    private String lastScript() {
        // await only checks for a non-null script, so after one script has run a second call
        // returns at once with whatever is latest. That is why the UWP test idles before reading
        // the payment callback.
        await(() -> shadowOf(webView()).getLastEvaluatedJavascript() != null);
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    private static Intent nextStarted() {
        // peek leaves the intent queued; the UWP test consumes the login intent with
        // getNextStartedActivity so the following peek sees the payment one.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void initH5AppLoadsThePageWithMgvertAndTheBridge() {
        assertTrue(initH5App() != null);
        // The page URL comes back with a mgvert query parameter of one or more digits appended,
        // e.g. index.html?mgvert=123.
        assertTrue(shadowOf(webView()).getLastLoadedUrl().matches("http://h5\\.test/index\\.html\\?mgvert=\\d+"));
    }

    @Test
    public void pageLoginReceivesTheUser() {
        initH5App().OpenMgLogin();
        WrapperActivity screen = nextScreen();
        type(screen, "mg_account", "player");
        type(screen, "mg_password", "secret");
        click(screen, "mg_submit");
        String script = lastScript();
        // The user JSON is passed inside a single-quoted string, so its own quotes reach the
        // script backslash-escaped, which is what the next check looks for.
        assertTrue(script, script.startsWith("MgWebLoginResult('{"));
        assertTrue(script.contains("\\\"account\\\":\\\"player\\\""));
        assertTrue(script.contains(MGSdkPlatform.getInstance().getUserInfo().getToken()));
    }

    @Test
    public void loginShownOnInitReachesThePage() {
        init();
        MgSdkConfigH5 config = new MgSdkConfigH5();
        // With SHOW_ON_INIT_SUCCESS, startup itself brings up the login screen; the page never
        // calls OpenMgLogin here.
        config.loginShowType = MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_INIT_SUCCESS;
        manager.startup(game, "http://h5.test/a.html", config);
        WrapperActivity screen = nextScreen();
        type(screen, "mg_account", "player");
        type(screen, "mg_password", "secret");
        click(screen, "mg_submit");
        assertTrue(lastScript().startsWith("MgWebLoginResult('{"));
    }

    @Test
    public void pageStorePaysDeliversAndFulfils() throws Exception {
        H5JSCallbackProcessor.H5AppWebviewMgSdkJavascriptInterface page = initH5App();
        register("player", "secret");
        server.addGoods("gem", "GEM", "宝石", 5);
        server.setPaid(true);
        page.OpenMgStore("{\"goodsKey\":\"gem\",\"callback\":\"cb-9\",\"comment\":\"a b\"}");
        // The space in the page's comment "a b" is stored as "a+b", form-URL style, unlike the UWP
        // path below, which keeps "x y".
        assertEquals("a+b", MGSdkPlatform.getInstance().getPaymentGoodsInfo().getComment());
        click(nextScreen(), "mg_submit");
        String script = lastScript();
        assertTrue(script, script.startsWith("MgWebPaymentResult('{"));
        // A1 is the first id the server's asset counter hands out, so this is the order the
        // payment just created.
        assertTrue(script.contains("\\\"orderKey\\\":\\\"A1\\\""));

        page.ReportMgAssestFulfillment("{\"id\":\"A1\"}");
        // Exactly one asset_use request must arrive; idling afterwards lets any main-thread
        // reaction run before checking that no toast was shown.
        await(() -> server.hits("asset_use") == 1);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startupOpenLoadExitDialogAndDestroy() {
        init();
        manager.startup(game, "game-1", "http://h5.test/a.html");
        assertEquals("http://h5.test/a.html", shadowOf(webView()).getLastLoadedUrl());
        // Startup must set FLAG_KEEP_SCREEN_ON on the game's window.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        manager.open("http://h5.test/b.html");
        assertEquals("http://h5.test/b.html", shadowOf(webView()).getLastLoadedUrl());
        manager.load("http://h5.test/c.html");
        assertEquals("http://h5.test/c.html", shadowOf(webView()).getLastLoadedUrl());

        // While running, the manager offers the exit dialog and returns true; its positive button
        // finishes the game activity. After destroy, the WebView is gone and the dialog is refused
        // with false.
        assertTrue(manager.showExitGameDialog(game));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        manager.destroy();
        assertNull(webView());
        assertFalse(manager.showExitGameDialog(game));
    }

    @Test
    public void uwpBridgeNotifiesAndCallsBack() throws Exception {
        init();
        manager.startup(game, "game-1", "http://h5.test/a.html");
        H5JSCallbackProcessor processor = new H5JSCallbackProcessor();
        // The proxy is built with -1 for both size arguments, and the processor registers its
        // interfaces on it, including the one named external. The notify calls below are expected
        // to reach the manager through h5JSCallbackMgSdk.
        processor.addJavascriptInterface(new H5AppWebviewProxy(game, -1, -1));
        processor.h5JSCallbackMgSdk = manager;
        H5JSCallbackProcessor.H5AppWebviewMgSdkUWPJavascriptInterface external =
                (H5JSCallbackProcessor.H5AppWebviewMgSdkUWPJavascriptInterface) shadowOf(webView()).getJavascriptInterface("external");

        external.notify("advertisement");
        // "advertisement" starts no activity, while "login" and a goods JSON each start one, with
        // function_code 65538 and 65540 respectively.
        assertNull(nextStarted());
        external.notify("login");
        assertEquals(65538, nextStarted().getIntExtra("function_code", 0));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        external.notify("{\"DigitalGoodsKey\":\"gem\",\"CallbackId\":\"cb\",\"Comment\":\"x y\"}");
        assertEquals(65540, nextStarted().getIntExtra("function_code", 0));
        assertEquals("x y", MGSdkPlatform.getInstance().getPaymentGoodsInfo().getComment());

        processor.onLoginSuccess("O\"Neil", "7", "t");
        // Arguments are wrapped in double quotes with inner quotes escaped, so the name O"Neil
        // appears as "O\"Neil" in the call.
        assertEquals("MG_CallBack(\"O\\\"Neil\",\"7\",\"t\")", lastScript());
        processor.onPaymentResult("gem", "cb", "c", "0");
        idle();
        assertEquals("MG_PayBack(\"gem\",\"cb\",\"c\",\"0\")", lastScript());
    }

    @Test
    public void escapeJsStringEscapesQuotesBackslashesAndLineBreaks() {
        // Worked example: the single quote, double quote and backslash each get a backslash in
        // front, and the newline and carriage return become the two-character sequences \n and \r.
        assertEquals("a\\'b\\\"c\\\\d\\ne\\r", H5JSCallbackProcessor.escapeJsString("a'b\"c\\d\ne\r"));
        assertNull(H5JSCallbackProcessor.escapeJsString(null));
    }
}
