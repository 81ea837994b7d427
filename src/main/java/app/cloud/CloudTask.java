/*
 * Base class for cloud requests that each run on their own thread. onFinish stamps the current
 * uptime into both the task's startTime and the shared lastStartTime, then starts the thread.
 * isCancelled turns true once a later stamp changes lastStartTime, so only the most recently
 * started task stays current. run creates the CacheHttpChannel, then either reports onError(0)
 * when userName is empty or calls the subclass's doRequest.
 */
package app.cloud;

import android.os.SystemClock;

import com.torbedor.iReader.account.Cancellable;
import com.torbedor.iReader.cloud3.vo.CloudCallback;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.util.ArrayList;

/**
 * 云端网络操作的Task的基类
 *
 */
public abstract class CloudTask extends Thread implements Cancellable {

    /**
     * 当前任务开始的时间
     */
    private long startTime;

    // 最近一次启动的任务的开始时间
    private static long lastStartTime;

    protected ArrayList<Long> itemIds;

    protected String url;

    protected String userName;

    protected String token;

    protected CloudCallback callback;

    protected CacheHttpChannel httpClient;

    protected CloudTask(ArrayList<Long> itemIds, String userName, String token, String url) {
        this.itemIds = itemIds;
        this.url = url;
        this.userName = userName;
        this.token = token;
    }

    /**
     * Moving lastStartTime without starting a task makes every running task report cancelled.
     */
    protected static void recordStartTime() {
        synchronized (CloudTask.class) {
            lastStartTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onFinish() {
        synchronized (CloudTask.class) {
            startTime = lastStartTime = SystemClock.uptimeMillis();
            start();
        }
    }

    @Override
    public boolean isCancelled() {
        synchronized (CloudTask.class) {
            // 只有最近一次启动的任务仍然有效
            return lastStartTime != startTime;
        }
    }

    /**
     * Stops and drops the channel but leaves the start times alone, so isCancelled is not changed
     * by this call.
     */
    public void cancel() {
        synchronized (CloudTask.class) {
            if (httpClient != null) {
                httpClient.cancel();
            }
            httpClient = null;
        }
    }

    protected void setCallback(CloudCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Created at the start of run, so httpClient is null until the thread begins.
        httpClient = new CacheHttpChannel();
        if (StringUtil.isEmpty(userName)) {
            if (callback != null) {
                callback.onError(0);
            }
        } else {
            doRequest();
        }
    }

    protected abstract void doRequest();

}
