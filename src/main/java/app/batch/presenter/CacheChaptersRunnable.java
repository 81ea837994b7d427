/*
 * Queues paint tasks for the chapters of a loaded cartoon book that have a cached entry but no
 * paint task yet, and runs on the shared executor through the presenter's cacheChapters. It
 * restores the icon cache for the book before looking up entries, skips chapters the paint manager
 * already holds, and submits all new tasks in one batch.
 */
package app.batch.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.cartoon.CartoonChapter;

import cartoon.cache.IconCache;
import cartoon.cache.PaintTaskManager;
import cartoon.cache.PaintTask;

import java.util.ArrayList;
import java.util.List;

class CacheChaptersRunnable implements Runnable {
    final SelectionPresenter outer;
    final CartoonBook chapterList;

    CacheChaptersRunnable(SelectionPresenter outer, CartoonBook chapterList) {
        this.outer = outer;
        this.chapterList = chapterList;
    }

    @Override
    public void run() {
        String bookId = String.valueOf(outer.bookId);
        // A null book or null chapter list gives a size of zero, so the loop and the final
        // addTasks call are skipped, though the cache is still restored.
        final List<CartoonChapter> chapters = chapterList == null ? null : chapterList.getChapters();
        int size = chapters == null ? 0 : chapters.size();
        ArrayList<PaintTask> tasks = new ArrayList<>();
        IconCache.getInstance().restore(bookId);
        for (int i = 0; i < size; i++) {
            final CartoonChapter chapter = chapters.get(i);
            if (PaintTaskManager.getInstance().hasPaint(bookId, chapter.chapterId)) {
                continue;
            }
            String path = IconCache.getInstance().getEntry(bookId, chapter.chapterId);
            if (!TextUtils.isEmpty(path)) {
                PaintTask task = PaintTaskManager.getInstance().createTask(bookId, chapter.chapterId, "", path);
                tasks.add(task);
            }
        }
        if (tasks.size() > 0) {
            PaintTaskManager.getInstance().addTasks(bookId, tasks, 2);
        }
    }
}
