/*
 * Applies danmu counts from a network reply to the page's volume. The volume's entry is copied
 * into a fresh concurrent loadCounts map. updateTime is stamped, which keeps
 * DanmuManager.fetchPositions cache-only for the timeout window and lets PositionCacheCallback
 * accept cached data afterwards.
 */
package app.cartoon;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

class PositionFetchCallback implements HttpEventListener {
    final DanmuManager manager;
    final CartoonVolume.CartoonPage chapter;

    PositionFetchCallback(DanmuManager manager, CartoonVolume.CartoonPage chapter) {

        this.manager = manager;
        this.chapter = chapter;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object data) {

        switch (event) {
            // 5: response received
            case 5:
                HashMap<Integer, HashMap<Integer, Integer>> map = manager.fetcher
                        .parseChapterCounts(String.valueOf(data));
                if (map != null) {
                    // A fresh map replaces the old one instead of being merged, so counts missing
                    // from the reply disappear.
                    chapter.volume.loadCounts = new ConcurrentHashMap<Integer, Integer>();
                    if (map.get(chapter.volume.index) != null)
                        chapter.volume.loadCounts.putAll(map
                                .get(chapter.volume.index));
                    chapter.volume.updateTime = System.currentTimeMillis();
                    APP.sendEmptyMessage(920015);
                }
                break;
        }
    }
}
