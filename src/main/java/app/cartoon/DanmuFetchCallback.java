/*
 * Listens for the network reply to a danmu list request for one page. On a response it parses the
 * body and gives the list to the DanmuManager as non-cached data. It then stamps the page's
 * lastAccessTime, which lets CacheCheckCallback accept that page's cache later and keeps
 * DanmuManager.fetchDanmus on cache-only mode for the timeout window.
 */
package app.cartoon;

import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.ArrayList;

class DanmuFetchCallback implements HttpEventListener {
    final DanmuManager manager;
    final CartoonVolume.CartoonPage chapter;

    DanmuFetchCallback(DanmuManager manager, CartoonVolume.CartoonPage chapter) {

        this.manager = manager;
        this.chapter = chapter;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {

        // Event codes other than 5 are ignored, so a failed fetch leaves lastAccessTime unchanged.
        switch (event) {
            // 5: response received
            case 5:
                ArrayList<Danmu> list = manager.fetcher
                        .parseDanmuList(String.valueOf(data));
                manager.dispatchDanmus(list, chapter.volume.id,
                        chapter.volume.index, chapter.index, false);
                chapter.lastAccessTime = System.currentTimeMillis();
                break;
        }
    }
}
