/*
 * Runs one event channel whose log directory sits under the app cache. The constructor picks that
 * directory, then builds an EventConfig with cache size 0 and an EventCacheCleaner listener,
 * creates an EventQueue from it, and registers both with BEvent. recordEvent posts a single event
 * straight to BEvent, addEvent appends to the queue, and postPendingEvents reads the channel's log
 * file back and posts its lines as one bracketed string. Each of these uses config or queue, which
 * stay null when the constructor found no directory.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.repair.CustomEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConstants;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventQueue;
import com.torbedor.iReader.Platform.Collection.behavior.repair.UploadTask;
import com.torbedor.iReader.Platform.Collection.behavior.repair.XorInputStream;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import upload.BehaviorConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class UcEventManager {
    private EventQueue queue;
    private EventConfig config;
    String logDir;

    public UcEventManager() {
        try {
            // Prefer external cache; if that is unavailable or throws, fall back to the internal cache dir. If both
            // fail, logDir stays null and config/queue are never created.
            File externalCacheDir = BEvent.getAppContext().getExternalCacheDir();
            // File's string form is the absolute cache path, so the result is that path, the
            // separator, then the hidden folder name.
            logDir = (externalCacheDir != null ? externalCacheDir : BEvent.getAppContext().getCacheDir()) + File.separator + ".mob_analysis_uc_event";
        } catch (Throwable e) {
            LOG.e("getExternalCacheDir fail", e);
            try {
                logDir = BEvent.getAppContext().getCacheDir() + File.separator + ".mob_analysis_uc_event";
            } catch (Exception e1) {
                LOG.e("getCacheDir fail", e);
                return;
            }
        }
        // The directory is created here and again in initConfig, so it exists before the queue
        // first writes into it.
        FILE.createDir(logDir);
        initConfig();

    }

    private void initConfig() {
        // Cache size 0 makes EventQueue.flushToFile write on every enqueue, because any pending
        // count is at least 0.
        config = new EventConfig.Builder()
                .setLogPath(logDir)
                .setCacheSize(0)
                .setDelayTime(0)
                .setScene(EventConfig.SCENE_UC_EVENT)
                .setTopic(BehaviorConstants.AppTopics.UC_EVENT)
                .setUploadListener(new EventCacheCleaner(this))
                .build();

        queue = new EventQueue(config);

        FILE.createDir(logDir);

        // Registration pairs this config with its queue inside BEvent, so the shared upload
        // machinery can find this channel.
        BEvent.addEventQueue(config, queue);
    }

    public EventConfig getConfig() {
        return config;
    }

    /**
     * Goes through BEvent as an UploadTask bound to this config, not through the local queue and
     * log file.
     */
    public void recordEvent(Map<String, String> param) {
        CustomEvent event = new CustomEvent(BehaviorConstants.AppTopics.UC_EVENT, param);
        BEvent.post(new UploadTask(event, config));
    }

    /**
     * Two stored lines a and b become "[a,b]"; a missing, empty or unreadable file gives "[]",
     * which is not posted.
     */
    public void postPendingEvents() {//把本地缓存文件中尚未发送的日志取出来一起发送
        StringBuilder bufStr = new StringBuilder();
        bufStr.append("[");
        bufStr.append(readCacheFile());
        bufStr.append("]");
        if (!"[]".equals(bufStr.toString())) {
            BEvent.post(new UploadTask(bufStr.toString(), config));
        }
    }

    public void triggerUpload() {
        // Hands this channel's config to BEvent's upload timer with the arguments 0 and 1;
        // EventQueue passes 0 and 2 when it rotates an oversized file.
        BEvent.trigUploadTimer(0, 1, config);
    }

    //读取缓存区,获取还没发送到服务器的日志信息
    private String readCacheFile() {
        String bufStr = "";
        BufferedReader bufferedReader = null;
        InputStreamReader in = null;
        XorInputStream decryptInputStream = null;
        StringBuilder bufBuilder = new StringBuilder();
        FileInputStream fis = null;
        // Same file name EventQueue.flushToFile appends to when the config has a log path.
        String filePath = config.getLogPath() + File.separator + "mob_analysis" + EventConstants.LOG_FILE_SUFFIX;
        File cacheFile = new File(filePath);
        boolean isExist = cacheFile.exists();
        if (isExist) {
            try {
                fis = new FileInputStream(cacheFile);
                // When the flag is true the file is read as plain text; otherwise each byte goes
                // through XorInputStream, matching how EventQueue writes it.
                if (EventConstants.streamEncrypted) {
                    in = new InputStreamReader(fis);
                } else {
                    decryptInputStream = new XorInputStream(fis);
                    in = new InputStreamReader(decryptInputStream);
                }

                bufferedReader = new BufferedReader(in);
                String sline;
                while ((sline = bufferedReader.readLine()) != null) {
                    // Every line gets a trailing comma, which is stripped once reading is done.
                    bufBuilder.append(sline).append(",");
                }
                // Set only after the whole file is read, so an IOException mid-read leaves bufStr
                // empty rather than partial.
                bufStr = bufBuilder.toString();
            } catch (FileNotFoundException e) {
                LOG.E("UserCenter", "readCacheFile::: 找不到指定文件");
            } catch (IOException e) {
                LOG.E("UserCenter", "readCacheFile::: 读取文件失败");
            } finally {//关闭IO流
                // The closes run outer to inner; the inner ones cover the case where setup failed
                // before the reader was built.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (decryptInputStream != null) {
                        decryptInputStream.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    LOG.E("UserCenter", "readCacheFile::: 关闭IO流时IOException");
                }
            }
        }
        if (!TextUtils.isEmpty(bufStr)) {
            // Drops the final comma, e.g. "a,b," becomes "a,b".
            bufStr = bufStr.substring(0, bufStr.lastIndexOf(","));
        }
        return bufStr;
    }

    public void addEvent(CustomEvent customEvent) {
        // Enqueues without forcing a flush, but with this config's cache size 0 the event is still
        // written at once.
        queue.enqueue(customEvent);
    }
}
