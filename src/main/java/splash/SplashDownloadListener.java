/*
 * Reacts to splash download events. Type 4 stores the reported range start under the URL hash
 * unless a nonzero value is already stored; type 7 renames the .tmp file to the local path only if
 * its size equals that stored value, otherwise deletes it and resets the value. Type 0 retries
 * through startDownload up to three times, then gives up.
 */
package splash;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;
import com.torbedor.net.IntRange2;

class SplashDownloadListener implements HttpEventListener {

    final SplashAd splash;

    SplashDownloadListener(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public void onHttpEvent(HttpTask ht, int type, Object data) {
        if (type == 7) {
            if (FILE.isExist(splash.tempPath)) {
                int size = (int) FILE.getSize(splash.tempPath);
                int contentSize = SPHelperTemp.getInstance().getInt(splash.urlHash, 0);
                if (size != contentSize) {
                    FILE.delete(splash.tempPath);
                    SPHelperTemp.getInstance().setInt(splash.urlHash, 0);
                } else {
                    FILE.rename(splash.tempPath, splash.localPath);
                }
            }
            // The path leaves SplashCache after every type 7 event, whatever the size check found,
            // so a later refreshCache can start a new download.
            SplashCache.remove(splash.localPath);
        } else if (type == 0) {
            if (splash.retryCount < 3) {
                ++splash.retryCount;
                splash.startDownload();
            } else
                SplashCache.remove(splash.localPath);
        } else if (type == 4) {
            if (SPHelperTemp.getInstance().getInt(splash.urlHash, 0) != 0)
                return;

            IntRange2 range = (IntRange2) data;
            SPHelperTemp.getInstance().setInt(splash.urlHash, range.start);
        }
    }

}
