package com.mg.usercentersdk.example;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.SdkHarness;

import org.junit.Test;

/**
 * The example: a game using the SDK, run with `mvn test -Dtest=ExampleGame`. SdkHarness stands for
 * the host: it starts the server's stand-in (stubs/), gives the game's plain Activity its
 * meta-data (AppKey, ChannelID, SINGLE_GAME, ServerURL) and runs the main looper as Android would.
 */
public class ExampleGame extends SdkHarness {

    @Test
    public void play() {
        init();
        System.out.println("init answered: " + initAnswers);
        System.out.println("token: " + MGSdkPlatform.getInstance().getToken()
                + ", channel: " + MGSdkPlatform.getInstance().getChannelCode());

        register("player-one", "secret");
        System.out.println("login answered: " + answers);

        server.addGoods("gem-pack", "GEM", "gems", 100);
        MGSdkPlatform.getInstance().pay(game, "gem-pack", "first purchase", "order-1", listener);
        submit(nextScreen(), 2);
        System.out.println("pay answered: " + answers.get(1));
        MGSdkPlatform.getInstance().logout(game, msg -> System.out.println("logout answered: " + msg));
    }
}
