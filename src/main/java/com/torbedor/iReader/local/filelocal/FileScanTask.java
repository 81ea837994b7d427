/*
 * Lists one directory for documents on a worker thread, then sorts, groups and marks the results
 * before handing them to the ScanListener. ScanFileFilter does the listing and reports each
 * accepted file through onItemFound while the scan runs; run then sorts with the stored sort type,
 * reversed, inserts initial headers for the name sort and sets hasCover on files that have a book
 * record in the database. onFinished is called from the finally block, so it fires once whichever
 * way run ends.
 */
package com.torbedor.iReader.local.filelocal;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import app.book.LocalFileItem;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileScanTask implements Runnable {
    public static final long bufferSize = 10240;
    /**
     * ScanFileFilter checks this before and after each entry; once it is true, no further entries
     * are accepted.
     */
    boolean cancelled = false;
    private String directoryPath;
    private String[] extensions;
    ScanListener listener;
    /**
     * Running count of readable files, reset at the start of each scan and passed to onItemFound.
     */
    int itemCount;

    public FileScanTask(String directoryPath, String[] extensions, ScanListener listener) {
        this.directoryPath = directoryPath;
        this.extensions = extensions;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Example: "/sdcard/Books/" becomes "/sdcard/Books".
        if (this.directoryPath.endsWith("/")) {
            this.directoryPath = this.directoryPath.substring(0, this.directoryPath.length() - 1);
        }
        ArrayList<LocalFileItem> files = this.scanFiles();
        try {
            // The default 2 is SORT_BY_NAME; an unknown stored value gives a null comparator, and
            // the list is returned unsorted.
            int sortType = SPHelper.getInstance().getInt("fileSortType", 2);
            Comparator<LocalFileItem> comparator = ComparatorFactory.createComparator(sortType, true);
            // These early returns still run the finally block, so the listener gets the list,
            // possibly null or unsorted.
            if (files == null || files.isEmpty() || comparator == null) {
                return;
            }
            Collections.sort(files, comparator);
            switch (sortType) {
                case ComparatorFactory.SORT_BY_NAME:
                    FileLocalManager.getInstance().groupByInitial(files);
                    break;
            }
            // Every book record is compared with every file path; a file is marked at its first
            // match and the inner loop stops there.
            ArrayList<BookItem> queryedItems = DBAdapter.queryALLBook();
            if (queryedItems == null || queryedItems.size() == 0) {
                return;
            }
            for (BookItem item : queryedItems) {
                if (!TextUtils.isEmpty(item.mFile)) {
                    for (LocalFileItem file : files) {
                        if (!TextUtils.isEmpty(file.getSafePath()) && file.getSafePath().equals(item.mFile)) {
                            file.hasCover = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.listener != null) {
                this.listener.onFinished(files, true);
            }
        }
    }

    /**
     * Returns null on a NullPointerException or SecurityException; otherwise it returns the list
     * the filter filled, because the array that listFiles returns is not used.
     */
    private ArrayList<LocalFileItem> scanFiles() {
        try {
            this.itemCount = 0;
            File directory = new File(this.directoryPath);
            if (directory.exists() && directory.isDirectory() || !this.directoryPath.equals("/")) {
                ArrayList<LocalFileItem> items = new ArrayList<>();
                directory.listFiles(new ScanFileFilter(this, this.extensions, true, items));
                return items;
            }
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (SecurityException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * hasSd goes from scanDirectory to onPrepared, while run always passes true to onFinished.
     */
    public interface ScanListener {
        void onPrepared(boolean hasSd);

        void onItemFound(LocalFileItem item, int count);

        void onFinished(ArrayList<LocalFileItem> items, boolean hasSd);
    }
}
