/*
 * Covers the pay screen and asset delivery against the stub server. An unpaid order and a cancel
 * both fail, and a paid order hands the item to the assets listener. A reported fulfillment drops
 * the item from the next delivery, and an unknown goods key is refused. Each test starts logged in
 * as "player", with the goods "gem" on the server.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PaymentTest extends SdkHarness {
    /**
     * Filled by the assets listener registered in logIn; each delivery adds the whole list
     * received.
     */
    private final List<AssetsInfo> delivered = new ArrayList<>();

    @Before
    public void logIn() {
        init();
        register("player", "secret");
        server.addGoods("gem", "GEM", "宝石", 10);
        // Registers the assets listener before any payment, so the delivery after a paid order
        // reaches delivered.
        MGSdkPlatform.getInstance().Assets(delivered::addAll);
    }

    private void pay(String goodsKey) {
        // Waits for one more answer than there are now, since the registration already holds index
        // 0.
        submit(payScreen(goodsKey), answers.size() + 1);
    }

    private WrapperActivity payScreen(String goodsKey) {
        MGSdkPlatform.getInstance().pay(game, goodsKey, "for level 3", "cb-1", listener);
        WrapperActivity screen = nextScreen();
        // The pay screen shows the goods key passed to pay.
        assertEquals(goodsKey, ((TextView) view(screen, "mg_goods")).getText().toString());
        return screen;
    }

    @Test
    public void unpaidOrderFailsAndCancelFails() {
        pay("gem");
        assertEquals("failed 未支付", answers.get(1));
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());

        WrapperActivity screen = payScreen("gem");
        // Cancel answers with a failure and finishes without sending any request, so nothing is
        // delivered.
        click(screen, "mg_cancel");
        assertTrue(screen.isFinishing());
        assertEquals("failed 支付已取消", answers.get(2));
        assertEquals(0, delivered.size());
    }

    @Test
    public void paidOrderDeliversTheItemToTheAssetsListener() {
        server.setPaid(true);
        pay("gem");
        // Delivery comes from a separate assets request after the pay answer, so the test waits
        // for it on its own.
        await(() -> delivered.size() == 1);

        assertTrue(answers.get(1).contains("\"callbackId\":\"cb-1\""));
        AssetsInfo item = delivered.get(0);
        assertEquals("GEM", item.getDigitalGoods().getTag());
        assertEquals("10", item.getDigitalGoods().getCount());
        assertEquals("宝石", item.getDigitalGoods().getName());
        assertEquals("for level 3", item.getComment());
        assertEquals(1, MGSdkPlatform.getInstance().getOrgAssetsInfo().size());
    }

    @Test
    public void fulfilledAssetLeavesTheListAndAnUnknownIdIsRefused() {
        server.setPaid(true);
        pay("gem");
        await(() -> delivered.size() == 1);
        // Reports the delivered asset as fulfilled and then an unknown id; only the unknown id
        // produces a toast.
        MGSdkPlatform.getInstance().ReportFulfillmentAsync(delivered.get(0).getId());
        MGSdkPlatform.getInstance().ReportFulfillmentAsync("A99");
        await(() -> "未知的道具: A99".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());

        pay("gem");
        await(() -> delivered.size() == 2);
        // The second delivery lists only the new asset A2, not the fulfilled one.
        assertEquals(1, MGSdkPlatform.getInstance().getAssetsInfo().size());
        assertEquals("A2", MGSdkPlatform.getInstance().getAssetsInfo().get(0).getId());
    }

    @Test
    public void unknownGoodsKeyIsRefused() {
        server.setPaid(true);
        pay("unknown");
        assertEquals("failed 未知的商品", answers.get(1));
    }
}
