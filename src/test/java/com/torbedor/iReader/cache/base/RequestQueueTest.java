package com.torbedor.iReader.cache.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import android.app.Application;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;

/** HTTP fetch through the request queue: retry of server errors, disk cache, no retry of 404. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestQueueTest {

    private final String[] result = new String[1];
    private final ErrorVolley[] error = new ErrorVolley[1];

    private Request<String> text(String url) {
        return new Request<String>(Request.METHOD_GET, url, e -> error[0] = e) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(new String(response.data), response);
            }

            @Override
            protected void deliverResponse(String response) {
                result[0] = response;
            }
        };
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null && error[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void retriesServerErrorThenServesFromDiskCache() throws Exception {
        String base = LocalServer.start();
        AtomicInteger calls = new AtomicInteger();
        LocalServer.register("/flaky", ex -> {
            int n = calls.incrementAndGet();
            LocalServer.send(ex, n == 1 || n > 2 ? 503 : 200, "text/plain", "chapter".getBytes());
        });
        File cache = Files.createTempDirectory("volley").toFile();
        RequestQueue queue = new RequestQueue(cache);
        queue.start();

        queue.add(text(base + "/flaky"));
        await();
        assertEquals("chapter", result[0]);
        assertEquals(2, calls.get());

        result[0] = null;
        queue.add(text(base + "/flaky"));
        await();
        assertEquals("chapter", result[0]);
        assertEquals(2, calls.get());
        queue.stop();
    }

    @Test
    public void notFoundIsNotRetriedAndReachesErrorListener() throws Exception {
        String base = LocalServer.start();
        AtomicInteger calls = new AtomicInteger();
        LocalServer.register("/missing", ex -> {
            calls.incrementAndGet();
            LocalServer.send(ex, 404, "text/plain", "no".getBytes());
        });
        RequestQueue queue = new RequestQueue(Files.createTempDirectory("volley").toFile());
        queue.start();
        queue.add(text(base + "/missing"));
        await();
        assertNull(result[0]);
        assertEquals(404, error[0].networkResponse.statusCode);
        assertEquals(1, calls.get());
        queue.stop();
    }
}
