/*
 * Runnable run per alarm: turns magazine inclusion off on the shared BookUpdateManager, then
 * requests updates with that setting.
 */
package app.alarm;

import app.chapter.BookUpdateManager;

class RefreshTask implements Runnable {

    final AlarmRefresher refresher;

    RefreshTask(AlarmRefresher alarmRefresher) {
        refresher = alarmRefresher;
    }

    @Override
    public void run() {
        BookUpdateManager.getInstance().setIncludeMagazine(false);
        BookUpdateManager.getInstance().requestUpdates();
    }
}
