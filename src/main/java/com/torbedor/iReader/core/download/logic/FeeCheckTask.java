package com.torbedor.iReader.core.download.logic;

/**
 * Runnable wrapper that calls resumeAllTasks(false) when posted to a handler or thread.
 */
class FeeCheckTask implements Runnable
{
    final BatchDownloaderManager manager;

    FeeCheckTask(BatchDownloaderManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.resumeAllTasks(false);
    }
}
