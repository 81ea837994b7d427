package app.batch.presenter;

import cartoon.cache.PaintTaskManager;

/**
 * Runnable handed to PaintTaskManager's wifi check that resumes every paint task when run.
 */
class ResumeDownloadTask implements Runnable {
    final DownloadPresenter owner;

    ResumeDownloadTask(DownloadPresenter p) {
        owner = p;
    }

    @Override
    public void run() {
        PaintTaskManager.getInstance().resumeAll();
    }
}
