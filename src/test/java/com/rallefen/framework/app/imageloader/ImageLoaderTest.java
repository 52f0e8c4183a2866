/*
 * Checks ImageLoader's fetch-and-cache path against a local HTTP server that returns one 40×30 PNG
 * and counts requests. The first display fetches the picture over HTTP. After the server is
 * stopped, the same URL yields the same Bitmap object again, and a new CachedImageLoader still
 * reads a bitmap of the right size. All of this happens with one request in total. display turns
 * the loader's asynchronous callback into a blocking call.
 */
package com.rallefen.framework.app.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.rallefen.framework.app.PDWApplicationBase;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Test
    public void aPictureIsFetchedOverHttpOnceAndThenServedFromTheCachesWithTheServerStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PDWApplicationBase.CONTEXT = app; // NetUtil reads it; the app's Application sets it
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An in-memory PNG, so the size checks can tell that the decoded bitmap is this image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/shop/bg1.png";

        Bitmap fetched = display(url);
        // Stopped right after the first fetch, so any later bitmap must come from something the
        // loader kept.
        server.stop(0);
        assertNotNull(fetched);
        assertEquals(40, fetched.getWidth());
        assertEquals(30, fetched.getHeight());

        // The same instance comes back, so the second display reuses the first bitmap in memory
        // instead of decoding it again.
        assertSame(fetched, display(url));
        // A separate loader over the same application. A non-null bitmap 40 pixels wide, with the
        // request count still 1 and the server stopped, can only come from what the first fetch
        // stored.
        Bitmap fromFile = new CachedImageLoader(app, 1024 * 1024, 10).getBitmap(null, url, 40, 30);
        assertNotNull(fromFile);
        assertEquals(40, fromFile.getWidth());
        assertEquals(1, requests.get());
    }

    private static Bitmap display(String url) throws InterruptedException {
        // Released by onGetImage. The 20-second await fails the test if the callback never comes,
        // and the reference hands the bitmap back from the callback's thread.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Bitmap> result = new AtomicReference<Bitmap>();
        ImageLoader.instance(RuntimeEnvironment.getApplication()).displayBigImage(0, null, null, url, 0, "test",
                new CachedImageLoader.GetImageListener() {
                    @Override
                    public void onGetImage(String imageUrl, Bitmap loadedImage) {
                        result.set(loadedImage);
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result.get();
    }
}
