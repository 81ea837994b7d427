/*
 * Buffers events in memory and appends them, one serialized line each, to mob_analysis.sjbd in the
 * log directory. enqueue numbers each event within its session, then calls flushToFile, which
 * writes only once the buffer reaches the config's cache size or a flush is forced. Before
 * writing, a file over MAX_FILE_BYTES is renamed to a UUID-suffixed name, replaced by an empty
 * file, and BEvent's upload timer is triggered. enqueue is synchronized; flushToFile is public but
 * not synchronized itself.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class EventQueue {

    /**
     * Used only when no config is set.
     */
    private static final int DEFAULT_CACHE_SIZE = 40;
    /**
     * 100 * 1024 = 102400 bytes; size is checked before writing, so one batch can push the file
     * past it.
     */
    private static final int MAX_FILE_BYTES = 100 * 1024;

    private EventConfig config;

    private Queue<AbstractEvent> pending = new LinkedList<AbstractEvent>();

    /**
     * Reset to 0 by each SessionEvent and incremented for every other event.
     */
    private int sessionSequence;




    /**
     * Without a config, flushes use DEFAULT_CACHE_SIZE and BEvent.sLogPath.
     */
    public EventQueue() {
    }

    public EventQueue(EventConfig config) {
        this.config = config;
    }

    public void enqueue(AbstractEvent event) {
        enqueue(event, false);
    }

    /**
     * For example, a SessionEvent followed by two others gets sequences 0, 1 and 2.
     */
    public synchronized void enqueue(AbstractEvent event, boolean flushNow) {
        // 序列号
        if (event instanceof SessionEvent) {
            // 新 session 的序列号以0开始
            LOG.d("new session reset");
            sessionSequence = 0;
        } else {
            sessionSequence++;
        }
        event.sequence = sessionSequence;

        // 放入队列
        pending.offer(event);

        // 按缓存条目数，或者强制保存这两个条件
        flushToFile(flushNow);
    }

    public void flushToFile(boolean flushNow) {
        try {
            int cacheSize = DEFAULT_CACHE_SIZE;

            // 默认40个，可通过构造函数设置
            // 如果事件队列大于等于设定值，或者强制刷新时，写一次文件
            if (config != null) {
                cacheSize = config.getCacheSize();
            }

            // With cacheSize 0 this is true on every call, so the file is opened even when pending
            // is empty.
            if (flushNow || pending.size() >= cacheSize) {
                String cacheFile;
                if (config != null && !TextUtils.isEmpty(config.getLogPath())) {
                    cacheFile = config.getLogPath() + File.separator + "mob_analysis" + EventConstants.LOG_FILE_SUFFIX;
                } else {
                    cacheFile = BEvent.sLogPath + File.separator + "mob_analysis" + EventConstants.LOG_FILE_SUFFIX;
                }

                File fileLogTmp = new File(cacheFile);
                // Creating a missing file here lets length() below read 0 rather than act on a
                // file that is not there.
                if (fileLogTmp.exists()) {
                    LOG.d("cache file exist " + fileLogTmp.getAbsolutePath());
                } else {
                    LOG.d("cache file not exist create " + fileLogTmp.getAbsolutePath());
                    fileLogTmp.createNewFile();
                }

                // 备份文件
                long len = fileLogTmp.length();
                if (len > MAX_FILE_BYTES) {
                    LOG.d("cache file too large,backUpFile...");
                    String backupFile;
                    if (config != null && !TextUtils.isEmpty(config.getLogPath())) {
                        backupFile = config.getLogPath() + File.separator + "mob_analysis_" + UUID.randomUUID() + EventConstants.LOG_FILE_SUFFIX;
                    } else {
                        backupFile = BEvent.sLogPath + File.separator + "mob_analysis_" + UUID.randomUUID() + EventConstants.LOG_FILE_SUFFIX;
                    }
                    // Renaming moves the full file aside and createNewFile starts a fresh one at
                    // the same path, so new lines never join a file already queued for upload.
                    FILE.rename(cacheFile, backupFile);
                    fileLogTmp.createNewFile();

                    // 触发上传任务
                    BEvent.trigUploadTimer(0, 2, config);
                }

                // Opened in append mode, so each flush adds lines after the earlier ones.
                FileOutputStream out = new FileOutputStream(cacheFile, true);

                PrintWriter writer;
                // True writes plain text; false codes every byte through XorOutputStream, which
                // UcEventManager.readCacheFile undoes with XorInputStream.
                if (EventConstants.streamEncrypted) {
                    writer = new PrintWriter(out);
                } else {
                    // 加密
                    XorOutputStream encryptOut = new XorOutputStream(out);
                    writer = new PrintWriter(encryptOut);
                }


                AbstractEvent event;
                // Drains the whole buffer, not just cacheSize events.
                while ((event = pending.poll()) != null) {
                    writer.println(event.serialize());
                    writer.flush();
                }

                writer.close();
            }
        } catch (Exception e) {
            // Failures are only logged; events not yet polled stay in pending for the next flush.
            LOG.e("flushToFile::", e);
        }
    }



}
