/*
 * Background service that carries out the network jobs AdManager sends as intents: resource
 * downloads, schedule fetches and log reports. Each request started here raises pendingCount and
 * its listener lowers it again. A heartbeat posted through ServiceHandler every 30 seconds ends
 * the process once the count is back to zero. Downloads run on the thread pool and are
 * deduplicated by temporary path. Schedule responses are written to the schedule file and
 * announced with a broadcast.
 */
package com.torbedor.ad;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import app.ad.net.NetRequest;
import app.util.FileUtils;
import app.util.Hooks;
import app.util.StorageDirs;
import app.util.SystemUtils;

import com.torbedor.net.NetworkInfoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AdService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();

        // StorageDirs must be initialised before any cache or schedule path is computed, and the
        // handler must exist before the first heartbeat is posted.
        initSdk();
        initNetwork();
        initHandler();
        scheduleHeartbeat();

        Hooks.recordError("LOG", "AdService create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_DOWNLOAD)) {
                    downloadResource(intent);
                } else if (action.equals(ACTION_UPDATE)) {
                    updateSchedule(intent);
                } else if (action.equals(ACTION_REPORT)) {
                    reportLog(intent);
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed. Intents with a
        // missing or unknown action are ignored.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downloadResource(Intent intent) {
        int type = intent.getIntExtra("type", 0);
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            String path = SystemUtils.getCachedFilePath(url, type);
            String tmpPath = path + ".tmp";
            // The path is marked as downloading here, before the task runs, so a second intent for
            // the same URL and type that arrives before the task starts is dropped.
            if (!isDownloading(tmpPath)) {
                addDownloading(tmpPath);
                executor.execute(new DownloadTask(this, tmpPath, path, url));
            }
        }
    }

    /**
     * The data may be null and is posted as is. ScheduleListener decides what happens with the
     * response.
     */
    private void updateSchedule(Intent intent) {
        String url = intent.getStringExtra("url");
        byte[] data = intent.getByteArrayExtra("data");
        if (!TextUtils.isEmpty(url)) {
            String path = SystemUtils.getSchedulePath(getApplicationContext());
            NetRequest request = new NetRequest(networkProvider);
            request.setEventListener(new ScheduleListener(this, path));
            incrementPending();
            request.post(url, data);
        }
    }

    private void reportLog(Intent intent) {
        // AdManager never sets max_retry, so its reports get DEFAULT_MAX_RETRY attempts. A report
        // that arrives while the provider returns -1 is dropped, not queued.
        int maxRetry = intent.getIntExtra("max_retry", DEFAULT_MAX_RETRY);
        String url = intent.getStringExtra("url");
        byte[] data = intent.getByteArrayExtra("data");
        if (!TextUtils.isEmpty(url)) {
            if (networkProvider.getNetworkType() != -1) {
                postLog(url, data, maxRetry);
            }
        }
    }

    /**
     * Each attempt passes its count to ReportListener, which calls back with one less. Starting at
     * 3 gives attempts at 3, 2 and 1, and the call with 0 does nothing. Null data makes the
     * request a GET.
     */
    final void postLog(String url, byte[] data, int retryCount) {
        if (retryCount > 0) {
            NetRequest request = new NetRequest(networkProvider);
            request.setEventListener(new ReportListener(this, url, data, retryCount));
            incrementPending();
            if (data != null) {
                request.post(url, data);
            } else {
                request.get(url);
            }
        }
    }

    private void initSdk() {
        StorageDirs.init(this);
    }

    private void initNetwork() {
        networkProvider = new NetworkStateProvider(this);
    }

    private void initHandler() {
        handler = new ServiceHandler(this);
    }

    /**
     * Posts one delayed message. ServiceHandler posts it again while requests are pending.
     */
    final void scheduleHeartbeat() {
        handler.sendEmptyMessageDelayed(HEARTBEAT_WHAT, HEARTBEAT_INTERVAL);
    }

    /**
     * Only a response with code 0 is acted on. Route 0 saves the whole response text, not just
     * body. Route 1 fetches the schedule from another URL through RouteListener. Other routes and
     * any JSON error are ignored.
     */
    final void handleScheduleResponse(String response, String path) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject resp = new JSONObject(response);
                if (resp.getInt("code") == 0) {
                    JSONObject body = resp.getJSONObject("body");
                    if (body != null) {
                        int route = body.getInt("route");
                        Hooks.recordError("LOG", "route:" + route);
                        if (route == 0) {
                            saveSchedule(response, path);
                        } else if (route == 1) {
                            // the schedule has to be fetched from the url given in "data"
                            String url = body.getString("data");
                            if (!TextUtils.isEmpty(url)) {
                                NetRequest request = new NetRequest(networkProvider);
                                request.setEventListener(new RouteListener(this, path));
                                request.get(url);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Receivers of ACTION_SCHEDULE are told only after the file is written, and a failed write
     * skips the broadcast.
     */
    final void saveSchedule(String content, String path) {
        try {
            Hooks.recordEvent("LOG", "newSchedule:" + content);
            FileUtils.writeBytes(content.getBytes("utf-8"), path);
            sendBroadcast(new Intent(ACTION_SCHEDULE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the service so that concurrent callers do not lose an update to the count.
     */
    final synchronized void incrementPending() {
        pendingCount++;
    }

    final synchronized void decrementPending() {
        pendingCount--;
    }

    /**
     * downloadingPaths is guarded by the service's monitor. Adding a path that is already present
     * does nothing, so DownloadTask can add it again without creating a duplicate.
     */
    synchronized void addDownloading(String path) {
        if (!downloadingPaths.contains(path)) {
            downloadingPaths.add(path);
        }
    }

    synchronized void removeDownloading(String path) {
        downloadingPaths.remove(path);
    }

    private synchronized boolean isDownloading(String path) {
        return downloadingPaths.contains(path);
    }

    private static final String ACTION_DOWNLOAD = "com.torbedor.ad.download.resource";
    private static final String ACTION_UPDATE = "com.torbedor.ad.update.adschedule";
    private static final String ACTION_REPORT = "com.torbedor.ad.report.log";
    private static final String ACTION_SCHEDULE = "com.torbedor.ad.schedule.updated";
    private static final int DEFAULT_MAX_RETRY = 3;
    static final int HEARTBEAT_WHAT = 10000;
    private static final int HEARTBEAT_INTERVAL = 30000;

    private Handler handler;
    /**
     * Keeps five core threads and creates more without limit. The SynchronousQueue holds no tasks,
     * so each submission goes straight to an idle or new thread. Threads beyond the core exit
     * after 300 seconds idle.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(5, Integer.MAX_VALUE,
            300L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    NetworkInfoProvider networkProvider;
    private List<String> downloadingPaths = new ArrayList<String>();
    /**
     * Read by ServiceHandler at each heartbeat. The process ends when the count is zero or below.
     */
    int pendingCount;
}
