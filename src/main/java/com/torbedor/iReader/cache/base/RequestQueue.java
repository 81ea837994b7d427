package com.torbedor.iReader.cache.base;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.tools.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Runs requests on worker threads: a request that may be cached is served from the disk cache
 * when its key is there, else fetched over HTTP with the retries of its RetryPolicy, and a
 * cacheable response is written to the disk cache. Results are delivered on the main thread.
 */
public class RequestQueue {

    /** Picks requests, as in cancelAll. */
    public interface Filter {
        boolean matches(Request<?> request);
    }

    private static final int THREAD_COUNT = 4;

    private final PriorityBlockingQueue<Request<?>> queue = new PriorityBlockingQueue<Request<?>>();
    private final Set<Request<?>> current = Collections.synchronizedSet(new HashSet<Request<?>>());
    private final AtomicInteger sequence = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    private final OkHttpClient client = new OkHttpClient();
    private final NetworkWorker[] workers = new NetworkWorker[THREAD_COUNT];

    public RequestQueue(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void start() {
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new NetworkWorker();
            workers[i].start();
        }
    }

    public void stop() {
        for (NetworkWorker worker : workers) {
            if (worker != null) {
                worker.quit();
            }
        }
    }

    /** Adds the request to the queue. */
    public <T> Request<T> add(Request<T> request) {
        request.sequence = sequence.incrementAndGet();
        current.add(request);
        queue.add(request);
        return request;
    }

    /** Pauses the workers; queued requests wait. */
    public void pause() {
        for (NetworkWorker worker : workers) {
            if (worker != null) {
                worker.pauseWork();
            }
        }
    }

    /** Resumes the workers. */
    public void resume() {
        for (NetworkWorker worker : workers) {
            if (worker != null) {
                worker.resumeWork();
            }
        }
    }

    public void cancelAll(Filter filter) {
        synchronized (current) {
            for (Request<?> request : current) {
                if (filter.matches(request)) {
                    request.cancel();
                }
            }
        }
    }

    /** A cache key that is a file path (as the image callers pass) is the file itself. */
    private File cacheFile(Request<?> request) {
        String key = request.getCacheKey();
        return key.startsWith("/") ? new File(key) : new File(cacheDir, MD5.getMD5(key));
    }

    /** Reads the disk cache, or fetches with retries; throws the last error when all failed. */
    NetworkResponse perform(Request<?> request) throws ErrorVolley {
        if (request.shouldCache() && cacheDir != null) {
            File cached = cacheFile(request);
            if (cached.isFile()) {
                try {
                    return new NetworkResponse(200, readFile(cached), null, true);
                } catch (IOException e) {
                    cached.delete();
                }
            }
        }
        RetryPolicy policy = request.getRetryPolicy();
        while (true) {
            try {
                NetworkResponse response = fetch(request, policy.getTimeoutMs());
                if (response.statusCode >= 200 && response.statusCode < 300) {
                    return response;
                }
                if (response.statusCode < 500 || !policy.retry()) {
                    throw new ErrorVolley(response);
                }
            } catch (IOException e) {
                if (!policy.retry()) {
                    throw new ErrorVolley(e);
                }
            }
        }
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A failed write leaves no cache file behind. */
    private static void writeFile(byte[] data, File file) {
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    private NetworkResponse fetch(Request<?> request, int timeoutMs) throws IOException {
        OkHttpClient timed = client.newBuilder().connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        byte[] body = request.getBody();
        if (request.getMethod() == Request.METHOD_POST) {
            builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body));
        }
        okhttp3.Response response = timed.newCall(builder.build()).execute();
        try {
            Map<String, String> headers = new HashMap<String, String>();
            for (String name : response.headers().names()) {
                headers.put(name.toLowerCase(), response.header(name));
            }
            return new NetworkResponse(response.code(), response.body().bytes(), headers, false);
        } finally {
            response.close();
        }
    }

    private <T> void process(final Request<T> request) {
        if (request.isCanceled()) {
            current.remove(request);
            return;
        }
        Response<T> parsed;
        try {
            NetworkResponse networkResponse = perform(request);
            parsed = request.parseNetworkResponse(networkResponse);
            if (parsed.isSuccess() && parsed.cacheEntry != null && !networkResponse.fromCache && request.shouldCache()
                    && cacheDir != null) {
                writeFile(networkResponse.data, cacheFile(request));
            }
        } catch (ErrorVolley e) {
            parsed = Response.error(e);
        } catch (RuntimeException e) {
            parsed = Response.error(new ErrorVolley(e));
        }
        final Response<T> result = parsed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                current.remove(request);
                if (request.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    private class NetworkWorker extends QueueWorker {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (!stopped) {
                try {
                    if (paused.get()) {
                        synchronized (lock) {
                            while (paused.get()) {
                                lock.wait();
                            }
                        }
                    }
                    process(queue.take());
                } catch (InterruptedException e) {
                    if (stopped) {
                        return;
                    }
                }
            }
        }
    }
}
