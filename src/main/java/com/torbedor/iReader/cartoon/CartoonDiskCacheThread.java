/*
 * A background thread that trims the cartoon disk cache on request. Callers queue CleanTask
 * objects with addTask, and run takes them one at a time and trims once for each. It stops when it
 * takes a task flagged isQuit, which quit queues after setting the quitting flag.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class CartoonDiskCacheThread extends Thread {
    private final PriorityBlockingQueue<CleanTask> queue = new PriorityBlockingQueue<>();
    private boolean quitting;

    public CartoonDiskCacheThread() {
        super("---Cartoon DiskCache Thread---");
    }

    public void addTask(CleanTask cleanTask) {
        this.queue.add(cleanTask);
    }

    public void quit() {
        this.quitting = true;
        CleanTask cleanTask = new CleanTask();
        cleanTask.isQuit = true;
        addTask(cleanTask);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until a task is queued.
                CleanTask take = this.queue.take();
                if (take != null) {
                    if (take.isQuit) {
                        return;
                    }
                    trimCache();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the thread only after quit has been called; otherwise the
                // thread goes back to waiting.
                if (!this.quitting) {
                    continue;
                }
                return;
            }
        }
    }

    /** Keeps only the 2000 most recently modified files in the cartoon cache directory. */
    private void trimCache() {
        // Any failure while listing, sorting or deleting is swallowed, and the files not yet
        // deleted stay in place.
        try {
            File file = new File(PATH.getCartoonCacheDir());
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 2000) {
                    List asList = Arrays.asList(listFiles);
                    Collections.sort(asList, new FileModifiedComparator(this));
                    int size = asList.size();
                    // After the newest-first sort, entries from position 2000 on are the oldest;
                    // with 2150 files, the 150 oldest are deleted.
                    for (int i = 2000; i < size; i++) {
                        FILE.deleteFileSafe((File) asList.get(i));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static class CleanTask implements Comparable {
        public long createTime = System.currentTimeMillis();
        /**
         * isQuit marks the task that stops the thread instead of trimming.
         */
        public boolean isQuit;

        @Override
        public int compareTo(Object obj) {
            return compareCreateTime((CleanTask) obj);
        }

        public int compareCreateTime(CleanTask cleanTask) {
            return cleanTask.createTime > this.createTime ? 1 : 0;
        }
    }
}
