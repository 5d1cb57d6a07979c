/*
 * Robolectric tests for two view helpers. BitmapLoader is fed by an in-process HTTP server that
 * serves generated PNGs and counts each one it sends. The test checks that an image shows, that an
 * empty URI clears the view, that reloading the same URL does not reach the server, and that a
 * slow fetch overtaken by a newer setUri leaves the newer image in place. ClickScaleAnimator is
 * driven with synthetic touch events and checked for scale while pressed and after release.
 */
package com.mg.usercentersdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mg.usercentersdk.SdkHarness;
import com.mg.usercentersdk.util.android.BitmapLoader;
import com.mg.usercentersdk.util.anim.ClickScaleAnimator;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ViewHelpersTest extends SdkHarness {

    @Test
    public void bitmapLoaderShowsTheImageThenFromTheCacheAndClearsOnAnEmptyUri() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 image, so a width of 4 tells it apart from the 2x2 one served for old.png.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back when the URL is built.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/a.png", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        CountDownLatch oldSent = new CountDownLatch(1);
        images.createContext("/old.png", exchange -> {
            ByteArrayOutputStream old = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", old);
            try {
                // The old.png handler blocks until the test counts the latch down, keeping that
                // fetch in flight while a newer setUri is made.
                oldSent.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, old.size());
            exchange.getResponseBody().write(old.toByteArray());
            exchange.close();
            // Counted only after the body is written, so served reaching 2 means the old response
            // has fully gone out.
            served.incrementAndGet();
        });
        // A thread pool lets a.png requests be answered while the old.png handler sits blocked on
        // the latch.
        images.setExecutor(Executors.newCachedThreadPool());
        images.start();
        String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/a.png";
        init();
        ImageView view = new ImageView(game);
        BitmapLoader loader = new BitmapLoader();
        loader.attachBitmapTo(view);

        loader.setUri(url);
        await(() -> bitmap(view) != null);
        assertEquals(4, bitmap(view).getWidth());
        loader.setUri("");
        idle();
        assertNull(bitmap(view));
        loader.setUri(url);
        await(() -> bitmap(view) != null);
        // Still one request after two loads of the same URL, so the second image came from the
        // loader's cache.
        assertEquals(1, served.get());

        // A fetch that a later setUri overtook shows nothing when it ends.
        loader.setUri(url.replace("a.png", "old.png"));
        loader.setUri(url);
        oldSent.countDown();
        await(() -> served.get() == 2);
        // Gives the late old.png result time to be delivered before idle runs the main looper. A
        // width of 4 then shows the 2x2 image was dropped.
        Thread.sleep(500);
        idle();
        assertEquals(4, bitmap(view).getWidth());
        images.stop(0);
    }

    private static Bitmap bitmap(ImageView view) {
        // Null when the view has no drawable; otherwise the drawable is assumed to be a
        // BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void clickScaleAnimatorScalesDownWhilePressedAndBackOnRelease() {
        View button = new View(game);
        game.setContentView(button);
        ClickScaleAnimator animator = new ClickScaleAnimator();
        // Pressed, the view should shrink to 0.8 on both axes and return to 1 on release, animated
        // over 100 ms.
        animator.scaleDown = 0.8f;
        animator.duration = 100;
        animator.setTarget(button);

        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(0.8f, button.getScaleX(), 0.001f);
        assertEquals(0.8f, button.getScaleY(), 0.001f);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(1f, button.getScaleX(), 0.001f);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point (1, 1) with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        // Advancing the main looper by one second runs well past the 100 ms animation, so the
        // scale has settled before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
