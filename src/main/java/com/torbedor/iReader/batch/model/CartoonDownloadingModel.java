/*
 * Turns PaintTaskManager's pending tasks into CartoonChapter rows for the downloading list and
 * passes start, pause, cancel and restart requests on to that manager. loadDownloadingList reads
 * each task's book list file once per path, copies the book name and the matching chapter name
 * onto the task, then builds a chapter carrying the task's file size and status. The finished list
 * is posted to the listener with type 28, while a failure is reported on the calling thread.
 */
package com.torbedor.iReader.batch.model;

import cartoon.cache.PaintTask;
import cartoon.cache.PaintTaskManager;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画正在下载进行中
 */
public class CartoonDownloadingModel extends DownloadingModel<CartoonChapter> {

    IDownloadingListener listener;

    public static final String TAG = CartoonDownloadingModel.class.getSimpleName();

    public CartoonDownloadingModel(IDownloadingListener iDownloadingListener) {
        listener = iDownloadingListener;
    }


    /**
     * 加载下载中的列表
     */
    @Override
    public void loadDownloadingList() {
        try {
            ArrayList<PaintTask> tasks = PaintTaskManager.getInstance().getAllTasks();
            // Parsed books cached by list path, so several tasks of one book parse its file once.
            Map<String, CartoonBook> cts = new HashMap<>();
            final List<CartoonChapter> chapters = new ArrayList<CartoonChapter>();
            for (PaintTask task : tasks) {
                String bookpath = DownloadTaskRepository.getInstance().getPathProviderByType(28).getChapterListPath(task.bookId);
                CartoonBook bk = cts.get(bookpath);
                if (bk == null) {
                    bk = CartoonUtils.parseCartoonInfo(CartoonUtils.readFileToString(bookpath));
                    cts.put(bookpath, bk);
                }
                task.paintName = bk.bookName;
                if (bk.getChapters() != null) {
                    for (CartoonChapter chapter : bk.getChapters()) {
                        // A chapter matches only when both book id and chapter id agree; with no
                        // match paintUrl keeps its earlier value.
                        if (task.bookId.equals(chapter.bookId) && task.paintId == chapter.chapterId) {
                            // The chapter name is stored in paintUrl and then passed to the new
                            // CartoonChapter.
                            task.paintUrl = chapter.chapterName;
                            break;
                        }
                    }
                }
                CartoonChapter c = new CartoonChapter(task.bookId, task.paintId, task.paintUrl, task.getDownloadInfo().fileSize);
                c.downloadStatus = task.getDownloadInfo().status;
                c.bookName = task.paintName;
                chapters.add(c);
            }
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadDownloadingList(chapters, 28);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike success, the failure callback runs directly on the current thread instead of
            // being posted.
            listener.onLoadIngListFailed();
        }
    }

    /**
     * 判断当前是否没有运行中的任务
     */
    @Override
    public boolean isNoRunningTasks() {
        // Uses getTaskCount, while getNoneFinishTaskCount uses the size of getAllTasks, so the two
        // can report different numbers.
        return PaintTaskManager.getInstance().getTaskCount() == 0;
    }

    /**
     * 获取未完成的任务数
     */
    @Override
    public int getNoneFinishTaskCount() {
        return PaintTaskManager.getInstance().getAllTasks().size();
    }

    @Override
    public void onClearDownload(CartoonChapter t) {
        // Stops the given chapter's task, then calls startTask for the same book.
        PaintTaskManager.getInstance().stopFirst(t.bookId, t.chapterId);
        PaintTaskManager.getInstance().startTask(t.bookId);
    }

    @Override
    public void clearAllRunningTasks() {
        PaintTaskManager.getInstance().cancelAll();

    }

    @Override
    public void restartDownload(CartoonChapter chapter) {
        PaintTaskManager.getInstance().downloadPaint(chapter.bookId, chapter.chapterId);
    }

    @Override
    public void loadFee(CartoonChapter ct) {

    }

    @Override
    public void stopDownload(CartoonChapter cartoonChapter) {
        // Issues the same downloadPaint call as restartDownload.
        PaintTaskManager.getInstance().downloadPaint(cartoonChapter.bookId, cartoonChapter.chapterId);
    }


    @Override
    public void onStartAllTasks() {
        PaintTaskManager.getInstance().resumeAll();
    }

    @Override
    public void onPauseAllTasks() {
        // Pausing all maps to waitAll, and onStartAllTasks maps to resumeAll.
        PaintTaskManager.getInstance().waitAll();
    }

    /**
     * 清空所有任务
     */
    public void saveEmptyTaskListToFile() {
        // Does the same cancelAll as clearAllRunningTasks.
        PaintTaskManager.getInstance().cancelAll();
    }
}
