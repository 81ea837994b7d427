/*
 * Runnable that restarts the manager's download list through
 * restartDownloadListWithCheckNetwork(true) when posted or run.
 */
package com.torbedor.iReader.core.download.logic;

class ResumeDownloadTask implements Runnable
{
    final BatchDownloaderManager manager;

    ResumeDownloadTask(BatchDownloaderManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        manager.restartDownloadListWithCheckNetwork(true);
    }
}
