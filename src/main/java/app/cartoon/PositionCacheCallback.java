/*
 * Decides whether cached per-volume danmu counts can be used. The cached text is always parsed. It
 * is applied to the volume only if the volume was updated from the network before or the network
 * is down. Applying replaces loadCounts with a fresh concurrent map filled from this volume's
 * entry and posts an app message.
 */
package app.cartoon;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.tools.NetworkCheck;
import com.torbedor.net.CacheChecker;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

class PositionCacheCallback implements CacheChecker {
    final DanmuManager manager;
    final CartoonVolume.CartoonPage chapter;

    PositionCacheCallback(DanmuManager manager, CartoonVolume.CartoonPage chapter) {

        this.manager = manager;
        this.chapter = chapter;
    }

    @Override
    public boolean isCacheAvailable(String data) {

        HashMap<Integer, HashMap<Integer, Integer>> map = manager.fetcher
                .parseChapterCounts(String.valueOf(data));
        // The outer map is keyed by volume index. A missing entry for this volume leaves
        // loadCounts empty rather than null.
        if (map != null && (chapter.volume.updateTime != 0 || NetworkCheck.isNetworkUnavailable())) {
            chapter.volume.loadCounts = new ConcurrentHashMap<Integer, Integer>();
            if (map.get(chapter.volume.index) != null)
                chapter.volume.loadCounts.putAll(map.get(chapter.volume.index));
            APP.sendEmptyMessage(920015);
        }
        // The result depends only on whether parsing succeeded. A parsed cache that was not
        // applied, because updateTime is 0 while online, still reports true.
        return map != null;
    }
}
