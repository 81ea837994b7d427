/*
 * Runs on the background thread that XmlUpdater starts and decides whether to download a newer XML
 * data file. It records the check time in preferences so checks happen at most once per interval.
 */
package app.update;

import android.content.Intent;

final class UpdateRunnable implements Runnable {
    private XmlUpdater updater;

    UpdateRunnable(XmlUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        Long curTime = Long.valueOf(System.currentTimeMillis());
        Long lastChecked = updater.getLongPref("check_time", 0L);
        // A stored time of zero means the check has never run. The time is stored only when the
        // remote version is not newer or the download succeeded, so a failed fetch or download is
        // retried on the next run.
        if (lastChecked.longValue() == 0 || curTime.longValue() - lastChecked.longValue() >= XmlUpdater.CHECK_INTERVAL.longValue()) {
            updater.checker = new RemoteVersionChecker();
            int version = updater.checker.fetchRemoteVersion("http://download.dictvendor.example/dict_file/android/sdk/xml/dmdata-vendor.xml");
            if (version != -1) {
                if (version > updater.localVersion) {
                    if (updater.downloadXml()) {
                        updater.putLongPref("check_time", curTime);
                        updater.context.sendBroadcast(new Intent("ICIBA.XML.FILE.UPDATE"));
                    }
                } else {
                    updater.putLongPref("check_time", curTime);
                }
            }
        }
    }
}
