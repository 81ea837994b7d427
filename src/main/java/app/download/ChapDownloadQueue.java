/*
 * Keeps zipped chapter archives in a singleton queue, keyed by their .z path under the chapter
 * directory and held in insertion order. Callers enqueue by chapter id and URL, then start one by
 * id. When an archive ends, ZipChapDownload removes it and startNext starts the first remaining
 * entry. Every queue method synchronizes on the instance.
 */
package app.download;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 章节下载压缩下载队列 单例类
 *
 */
public final class ChapDownloadQueue {

    private static ChapDownloadQueue instance;
    private LinkedHashMap<String, ZipChapDownload> tasks;

    private ChapDownloadQueue() {
        tasks = new LinkedHashMap<String, ZipChapDownload>();
    }

    public static ChapDownloadQueue getInstance() {
        if (instance == null) {
            synchronized (ChapDownloadQueue.class) {
                instance = new ChapDownloadQueue();
            }
        }
        return instance;
    }

    /**
     * 章节入队列
     * @param chapId 章节id
     * @param url 服务器地址
     */
    public synchronized void enqueue(int chapId, String url) {
        if (TextUtils.isEmpty(url)) return;
        // For chapId 42 the key is the chapter directory followed by 42.z; a repeated id keeps the
        // first task and its URL.
        String filePath = PATH.getChapDir() + chapId + ".z";
        if (!tasks.containsKey(filePath)) {
            // The new task is put into tasks here, so later containsKey checks find it.
            ZipChapDownload download = new ZipChapDownload();
            download.init(url, filePath, 0, true);
            tasks.put(filePath, download);
        }
    }

    /**
     * 开始下载任务
     * @param chapId 任务id
     */
    public synchronized void startTask(int chapId){
        if(chapId==0) return;
        String filePath = PATH.getChapDir() + chapId + ".z";
        // The archive file is deleted before the start, even when no task exists for the id; an id
        // of 0 is ignored.
        FILE.delete(filePath);
        if (tasks.containsKey(filePath)) {
            tasks.get(filePath).start();
        }
    }

    /**
     * 取消任务
     * @param filePath 文件路径
     */
    public synchronized void cancelTask(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        if (tasks.containsKey(filePath)) {
            tasks.get(filePath).cancel();
        }
        // Removal and startNext run even when the path had no task.
        tasks.remove(filePath);
        startNext();
    }

    /**
     * 移除任务
     */
    public synchronized void removeTask(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        if (tasks.containsKey(filePath)) {
            tasks.remove(filePath);
        }
    }

    public synchronized void startNext() {
        if (!tasks.isEmpty()) {
            Iterator<Map.Entry<String, ZipChapDownload>> iterator
                    = tasks.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, ZipChapDownload> entry = iterator.next();
                // Only the first entry in insertion order is started, whatever its state.
                entry.getValue().start();
            }
        }
    }
}
