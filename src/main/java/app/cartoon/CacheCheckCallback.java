/*
 * Decides whether cached danmu data for one page may be used instead of a network fetch. The cache
 * is accepted only when the page has been fetched before or the network is down. In that case the
 * cached text is parsed and handed to the owning DanmuManager, flagged as coming from cache.
 */
package app.cartoon;

import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.tools.NetworkCheck;
import com.torbedor.net.CacheChecker;

import java.util.ArrayList;

class CacheCheckCallback implements CacheChecker {
    final DanmuManager manager;
    final CartoonVolume.CartoonPage chapter;

    CacheCheckCallback(DanmuManager manager, CartoonVolume.CartoonPage chapter) {

        this.manager = manager;
        this.chapter = chapter;
    }

    @Override
    public boolean isCacheAvailable(String data) {

        boolean success = false;
        // A lastAccessTime of 0 means no network response has stamped this page yet, so an online
        // device skips the cache and returns false without parsing.
        if (chapter.lastAccessTime != 0 || NetworkCheck.isNetworkUnavailable()) {
            ArrayList<Danmu> list = manager.fetcher
                    .parseDanmuList(String.valueOf(data));
            // Dispatch happens even for a null or empty list, and dispatchDanmus then pauses the
            // lanes.
            manager.dispatchDanmus(list, chapter.volume.id,
                    chapter.volume.index, chapter.index, true);
            // Only a non-empty parse counts as a usable cache, so an empty cached list still
            // reports false.
            if (list != null && list.size() > 0) {
                success = true;
            }
        }
        return success;
    }
}
