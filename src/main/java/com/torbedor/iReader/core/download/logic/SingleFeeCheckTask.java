/*
 * When run, asks the chapter's own handler to download just that chapter, with the manager's
 * mFeeCallback receiving the outcome.
 */
package com.torbedor.iReader.core.download.logic;

class SingleFeeCheckTask implements Runnable
{
    final BatchDownloaderManager manager;
    final DownloadTask chapter;

    SingleFeeCheckTask(BatchDownloaderManager manager, DownloadTask chapter)
    {
        this.manager = manager;
        this.chapter = chapter;
    }

    @Override
    public void run()
    {
        chapter.getHandler().downloadChapter(false, chapter.chapterId, "down", 5, manager.mFeeCallback);
    }
}
