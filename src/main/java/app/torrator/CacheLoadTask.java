/*
 * Loads a book's saved chapter-ad index and per-ad session counts from its ad directory into a
 * ChapterAdCache, on the thread started by ChapterAdCache.load. If the directory is absent, it is
 * created and nothing is read.
 */
package app.torrator;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

class CacheLoadTask implements Runnable {

    final ChapterAdCache cache;

    final String bookId;

    CacheLoadTask(ChapterAdCache cache, String bookId) {
        this.cache = cache;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        File dir = new File(ChapterAdHelper.getAdvDir(bookId));
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            String mapstr = FILE.read(ChapterAdHelper.getTorraTorMapFile(bookId));
            if (!TextUtils.isEmpty(mapstr)) {
                cache.advMap.deserialize(mapstr);
            }// endif

            String countstr = FILE.read(ChapterAdHelper.getSessionCountFile(bookId));
            if (!TextUtils.isEmpty(countstr)) {
                cache.sessionCounts.deserialize(countstr);
            }// endif
            
            if (cache.notifyOnLoad) {
                // 加载数据完成时回调
                APP.getCurrHandler().sendEmptyMessage(411);
            }// end if
        }// endif
        // This is set last, so isLoaded turns true only after both files have been read or
        // skipped.
        cache.loaded = true;
    }
}
