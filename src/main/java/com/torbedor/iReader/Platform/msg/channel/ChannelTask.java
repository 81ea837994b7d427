package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class ChannelTask implements Runnable {
    /**
     * cache localization file
     */
    private static final int MODE_CACHED = 0;

    /**
     * url index
     */
    private static final int MODE_HTTP = 1;

    /**
     * taskid
     */
    protected int taskId;

    /**
     * last run time
     */
    protected long lastRunTime;

    /**
     * next task interval seconds
     */
    protected long intervalSeconds;

    /**
     * repeated flag
     */
    protected boolean repeatable;

    /**
     * server version
     */
    protected String version;

    /**
     * params data
     */
    protected String payload;

    /**
     * run mode,cache or url
     */
    protected int mode;

    /**
     * re-entrant lock
     */
    private ReentrantLock lock;

    /**
     * Constructor
     *
     * @param id task id
     */
    public ChannelTask(int id) {
        this.taskId = id;
    }

    /**
     * set params
     *
     * @param lastRunTime     last run time
     * @param intervalSeconds interval  seconds
     * @param repeatable      repeated flag
     * @param version         server version flag
     * @param data            data
     * @param mode            mode
     */
    public void setParams(long lastRunTime, long intervalSeconds, boolean repeatable, String version,
                          String data, int mode) {
        this.lastRunTime = lastRunTime;
        this.intervalSeconds = intervalSeconds;
        this.repeatable = repeatable;
        this.version = version;
        this.payload = data;
        this.mode = mode;
    }

    /**
     * get the task id
     *
     * @return task id
     */
    public int getTaskId() {
        return this.taskId;
    }

    /**
     * get the re-entrant lock
     *
     * @return lock object
     */
    public ReentrantLock getLock() {
        return this.lock;
    }

    /**
     * set apply the lock object
     *
     * @param lock re-entrant lock
     */
    public void setLock(ReentrantLock lock) {
        this.lock = lock;
    }

    @Override
    public void run() {
        if (this.lock != null) {
            this.lock.lock();
            try {
                this.execute();
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * build  the task json string data
     *
     * @return json string
     */
    protected String buildJson() {
        String json = "";
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put(AlarmChannel.KEY_TASK, taskId);
            jsonParam.put(AlarmChannel.KEY_INTERVAL, intervalSeconds);
            jsonParam.put(AlarmChannel.KEY_VERSION, this.version);
            jsonParam.put(AlarmChannel.KEY_PRE_TIME, lastRunTime);
            jsonParam.put(AlarmChannel.KEY_FLAG, repeatable ? "Y" : "N");
            jsonParam.put(AlarmChannel.KEY_DATA, payload);
            json = jsonParam.toString();
        } catch (Exception e) {
            e.printStackTrace();
            json = "";
        }
        return json;
    }

    /**
     * save the task to localization cache
     */
    protected void saveToCache() {
        // This records the new run time after isDue was evaluated in execute, so the check uses
        // the previous time.
        this.lastRunTime = System.currentTimeMillis();
        String json = buildJson();
        BackupCache.getInstance().writeFile(String.valueOf(taskId), json);
    }

    /**
     * check the task whether can dispatch
     *
     * @return true can dispatch else can't
     */
    protected boolean isDue() {
        long current = System.currentTimeMillis();
        boolean intervalReached = (current - lastRunTime) > (intervalSeconds * 1000L);
        return intervalReached && repeatable;
    }

    /**
     * task execute method
     */
    public void execute() {

        boolean due = isDue();
        if (MODE_CACHED == mode) {
            saveToCache();
            if (due) {
                String path = BackupCache.getInstance().getFilePath(String.valueOf(taskId));
                ChannelManager.getInstance().dispatchMessage(taskId, (int) intervalSeconds, version, path, payload);
            }
        } else if (MODE_HTTP == mode) {
            fetchRemote();
        }
    }

    /**
     * fetch the remote server of the task data
     */
    private void fetchRemote() {
        // In HTTP mode the payload holds the URL to fetch.
        if (!StringUtil.isBlank(payload)) {
            String url = payload;
            TaskHttpListener listener = new TaskHttpListener(this);
            CacheHttpChannel channel = new CacheHttpChannel();
            channel.setListener(listener);
            channel.request(url);
        }
    }
}
