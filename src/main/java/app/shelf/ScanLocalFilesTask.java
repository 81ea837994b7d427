/*
 * Lists local book files under a path on the task's thread and hands the result to the Handler.
 * run posts 809 with a tip and 807 with the path. It then walks the whole tree through
 * RecursiveFileFilter, or lists one folder through TopLevelFileFilter while a FileObserver watches
 * it. The list is sorted by the current sort type and posted as 802, with the sort type and
 * scannedCount. Files created in or deleted from the watched folder are posted as 803 and 804.
 */
package app.shelf;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;

import app.book.LocalFileItem;
import app.book.local.ItemCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;

/**
* Thread Scan Files a Folder
*/
public class ScanLocalFilesTask extends BookListTask {

    /**
     * Path
     */
    private String path = "";
    /**
     * Scanned File Count
     */
    public int scannedCount;
    /**
     * Filter
     */
    private String[] suffixes;
    private boolean recursive;
    protected Matcher matcher;
    /**
     * Set only by scanRoot; stopWatching stops the previous watcher before a new folder is
     * watched.
     */
    protected ScanLocalFilesTask.PathWatcher watcher;
    ItemCallback listener;

    public ScanLocalFilesTask(String path, Handler handler, String[] suffixes, boolean recursive) {
        super(handler);
        this.path = path;
        this.recursive = recursive;
        this.suffixes = suffixes;
        // The stored fileSortType preference picks the sorter, defaulting to 2 (name order).
        // execute later replaces it with its own argument.
        this.setSortType(SPHelper.getInstance().getInt("fileSortType", 2));
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }

    public void run() {

        scannedCount = 0;
        // A task cancelled before it runs returns without posting any message.
        if (cancelled)
            return;
        Message msg = handler.obtainMessage();
        msg.what = 809;
        // arg1 tells the receiver whether this is a recursive scan.
        msg.arg1 = recursive ? 1 : 0;
        msg.obj = APP.getString(R.string.file_come_frist);
        handler.sendMessage(msg);
        // A trailing slash is stripped so the reported and watched path is consistent; "/" itself
        // is kept as it is.
        if (path.endsWith("/") && path.length() > 1) {
            path = path.substring(0, path.length() - 1);
        }

        notifyPath();

        // A recursive scan fills this list. A top-level scan replaces it and leaves it null when
        // the path cannot be listed.
        ArrayList<LocalFileItem> books = new ArrayList<>();
        if (recursive)
            scanRecursive(new File(path), books);
        else
            books = scanRoot();
        if (books != null && !books.isEmpty() && sorter != null) {
            try {
                Collections.sort(books, sorter);
            } catch (Throwable e) {
                if (e != null)
                    e.printStackTrace();
            }
        }
        // Any progress message still queued is dropped, so it cannot arrive after the result.
        handler.removeMessages(809);
        Message msg2 = handler.obtainMessage();
        msg2.what = 802;
        msg2.obj = books;
        msg2.arg1 = this.sortType;
        // arg2 counts only items the filters counted as readable, which for a top-level scan can
        // be fewer than the list size.
        msg2.arg2 = scannedCount;
        handler.sendMessage(msg2);

    }

    /**
     * Notify Path
     */
    private void notifyPath() {
        Message msg = handler.obtainMessage();
        msg.what = 807;
        msg.obj = path;
        handler.sendMessage(msg);
    }

    /**
     * Recursive Path
     */
    final void scanRecursive(File path, final ArrayList<LocalFileItem> list) {
        if (cancelled)
            return;
        try {
            // The filter calls do all the work, so the array listFiles returns is not used; errors
            // are only logged.
            path.listFiles(new RecursiveFileFilter(this, suffixes, false, list));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Top Level Files
     */
    private ArrayList<LocalFileItem> scanRoot() {
        File file;
        try {
            scannedCount = 0;
            file = new File(path);

            // A missing path, or one that names a plain file, falls back to "/", and null is
            // returned if "/" itself fails. Example: "/sdcard/gone" becomes "/", and the root is
            // listed and watched.
            if (!file.exists() || !file.isDirectory()) {
                if (path.equals("/"))
                    return null;
                else {
                    path = "/";
                    file = new File(path);
                }
            }

            stopWatching();
            watcher = new PathWatcher(path, 3008);
            watcher.startWatching();

            ArrayList<LocalFileItem> list = new ArrayList<LocalFileItem>();

            file.listFiles(new TopLevelFileFilter(this, suffixes, true, list));

            return list;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stop Watching FileObserver
     */
    protected final void stopWatching() {
        if (watcher != null) {
            watcher.stopWatching();
        }
    }

    protected class PathWatcher extends FileObserver {
        String path;

        public PathWatcher(String path) {
            super(path);
            this.path = path;
        }

        public PathWatcher(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        public void onEvent(int event, String file) {
            Message msg = new Message();
            // The top four bits must equal 0x40000000, and the low 28 bits select CREATE or
            // DELETE. Any other event, or a null name, posts nothing.
            if (file != null && (event & 0xf0000000) == 1073741824) {
                msg.obj = file;
                switch (event & 0xfffffff) {
                    case FileObserver.CREATE:
                        // Posted from the observer's own thread; the name is relative to the
                        // watched folder.
                        msg.what = 803;
                        handler.sendMessage(msg);
                        break;

                    case FileObserver.DELETE:
                        msg.what = 804;
                        handler.sendMessage(msg);
                        break;
                }
            }
        }
    }
}
