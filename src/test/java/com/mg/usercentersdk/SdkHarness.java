/*
 * Base for the Robolectric tests. Before each test it starts a stub SdkServer, resets the SDK
 * singletons and builds a game activity whose meta-data points the SDK at that server. After each
 * test it stops the SDK's scheduled work and then the server. Helpers start init, open the next
 * SDK screen the way Android would, and type and click by resource name. They also pump the main
 * looper until an expected answer has arrived, since the SDK's replies come back asynchronously.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGAntiAdditionListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.stubs.SdkServer;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A game with the SDK's meta-data, pointed at a fresh SdkServer that knows the AppKey "game-1".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {
    protected SdkServer server;
    protected Activity game;
    /**
     * Answers from the init listener, in arrival order, with failures prefixed "failed ".
     */
    protected final List<String> initAnswers = new ArrayList<>();
    /**
     * Answers from the login, pay and anti-addiction listeners, in arrival order; tests index into
     * this list.
     */
    protected final List<String> answers = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = new SdkServer("game-1");
        // The SDK's singletons outlive a test; a game starts in a fresh process.
        MGSdkPlatform.getInstance().mToken = "";
        MGSdkPlatform.getInstance().getAppInfo().setToken(null);
        UserInfoApplication.getInstance().setLogin(false);
        startGame("game-1");
    }

    @After
    public void stopServer() {
        // onDestroy runs first, so the SDK's periodic refresh is stopped before the server goes
        // away.
        MGSdkPlatform.getInstance().onDestroy();
        server.stop();
    }

    /**
     * Replaces the application's meta-data, which Utils.getMeteDataByKey reads, with this AppKey,
     * a fixed channel and the stub server's URL, and then builds a fresh game activity.
     */
    protected void startGame(String appKey) {
        Bundle metaData = new Bundle();
        metaData.putString("AppKey", appKey);
        metaData.putString("ChannelID", "channel-7");
        metaData.putString("SINGLE_GAME", "0");
        metaData.putString("ServerURL", server.url());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;
        // setup takes the activity through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void startInit() {
        MGSdkPlatform.getInstance().init(game, new MGInitListener() {
            @Override
            public void onSuccess(String msg) {
                initAnswers.add(msg);
            }

            @Override
            public void onFailed(String msg) {
                initAnswers.add("failed " + msg);
            }
        });
    }

    /**
     * Inits the SDK and waits until its init chain reaches the channel request.
     */
    protected void init() {
        startInit();
        // Waits on the server's count of channel requests rather than on the init listener.
        await(() -> server.hits("channel") > 0);
    }

    /**
     * Records each answer in answers, a failure as "failed " and its message.
     */
    protected final Listener listener = new Listener();

    protected class Listener implements MGLoginListener, MGPayListener, MGAntiAdditionListener {
        @Override
        public void onSuccess(String msg) {
            answers.add(msg);
        }

        @Override
        public void onFailed(String msg) {
            answers.add("failed " + msg);
        }
    }

    /**
     * Registers an account through the SDK's register screen and waits for the listener.
     */
    protected void register(String account, String password) {
        // Relies on login opening the register form while no session exists; the call returns once
        // the listener has answered.
        MGSdkPlatform.getInstance().login(game, listener);
        WrapperActivity screen = nextScreen();
        type(screen, "mg_account", account);
        type(screen, "mg_password", password);
        // answers.size() + 1 waits for exactly one new answer, whatever came before.
        submit(screen, answers.size() + 1);
    }

    /**
     * answerCount is the total size answers must reach, not the number of new answers.
     */
    protected void submit(Activity screen, int answerCount) {
        click(screen, "mg_submit");
        await(() -> answers.size() >= answerCount);
    }

    /**
     * The SDK screen that was started last, created as Android would.
     */
    protected WrapperActivity nextScreen() {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // started screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
    }

    protected static <T extends View> T view(Activity screen, String id) {
        // Ids are resolved by name through ResourceManager, as the SDK's screens do.
        return screen.findViewById(ResourceManager.getId("id", id));
    }

    protected static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    protected static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until condition holds, as the server's answers come in.
     */
    protected static void await(BooleanSupplier condition) {
        // Gives up after 10 seconds of wall time. Each round runs the pending main-looper tasks,
        // checks the condition, then sleeps 5 ms so that replies from other threads can be posted.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After the deadline the condition is checked once more, and the test fails with "timed
        // out" unless it now holds.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
