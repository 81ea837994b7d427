/*
 * Deletes the cached pages of chosen chapters of one book on its own thread: each chapter's folder
 * is removed, its icon cache entry dropped, its download-edit selection cleared and its paint task
 * cancelled. Afterwards the book's icon cache is flushed once and the IDs actually handled are
 * posted with message 202.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.ui.CartoonSelectionHelper;
import com.torbedor.iReader.tools.FILE;

import cartoon.cache.PaintTaskManager;
import cartoon.cache.IconCache;

import java.io.File;
import java.util.ArrayList;

/**
 * 删除漫画批量缓存后的章节
 */
public class DeleteChaptersThread extends Thread {
    private ArrayList<Integer> chapterIds;
    private String bookId;
    private boolean cancelled;

    public DeleteChaptersThread(String bookId, ArrayList<Integer> chapterIds) {
        this.bookId = bookId;
        this.chapterIds = chapterIds;
        this.cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        int size = chapterIds == null ? 0 : chapterIds.size();
        ArrayList<Integer> deletedList = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            // cancel only stops the loop before the next chapter; chapters already handled stay
            // deleted and are still reported.
            if (cancelled) {
                break;
            }
            int entryId = chapterIds.get(i);

            File dir = new File(PATH.getPaintPath(bookId, String.valueOf(entryId)));
            FILE.deleteFileSafe(dir);
            IconCache.getInstance().removeEntry(bookId, entryId);
            CartoonSelectionHelper.removeSelected("Cartoon_Download_Edit",
                    Integer.valueOf(entryId));
            PaintTaskManager.getInstance().cancelPaint(bookId, entryId);
            deletedList.add(entryId);
        }
        // Also runs after cancel or with a null list, in which case an empty list is sent.
        IconCache.getInstance().flush(bookId);
        APP.sendMessage(202, deletedList);
    }
}
