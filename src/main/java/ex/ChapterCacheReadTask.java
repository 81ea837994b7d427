/*
 * Reads a cached chapter list on a worker thread and parses it. It then fills each chapter's book
 * id, type and download path, and posts the list with its raw JSON as ChapterCacheSuccessTask to
 * the application handler. Nothing is posted when the file is empty, parsing yields null, an
 * exception is thrown, or the count check rejects the list.
 */
package ex;

import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.CacheHttpChannel;

import java.util.List;

final class ChapterCacheReadTask implements Runnable {

    final String cachePath;
    final int cacheMode;
    final int minCount;
    final int bookId;
    final int type;
    final PluginRely.OnChapterLoadListener listener;

    ChapterCacheReadTask(String cachePath, int cacheMode, int minCount, int bookId, int type, PluginRely.OnChapterLoadListener listener) {
        this.cachePath = cachePath;
        this.cacheMode = cacheMode;
        this.minCount = minCount;
        this.bookId = bookId;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        String json = FILE.read(cachePath);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<ChapterBean> chapters = VoiceDataLoader.parseChapterList(json);
                // The count floor applies only in NET_ONLY mode. With minCount 20 and 15 cached
                // chapters nothing is posted, while any other mode accepts those 15. A minCount of
                // -1 accepts every list.
                if (chapters != null && (cacheMode != CacheHttpChannel.CacheStrategy.NET_ONLY.getMode() || chapters.size() >= minCount)) {
                    for (ChapterBean chapter : chapters) {
                        if (chapter != null) {
                            // 这里填充当前ID和地址
                            chapter.mBookId = bookId;
                            chapter.mType = type;
                            chapter.mFilePath = DownloadTaskRepository.getInstance().getPathProviderByType(type).getChapterPath(String.valueOf(bookId), chapter.mChapterId);
                        }
                    }
                    IreaderApplication.getInstance().getHandler().post(new ChapterCacheSuccessTask(this, json, chapters));
                }
            } catch (Exception e) {
                // Exceptions from the path lookup land here and are only logged, so no callback
                // follows.
                e.printStackTrace();
            }
        }
    }
}
