/*
 * Handles the result of a chapter-list HTTP request. A failure posts ChapterNetErrorTask. A
 * success is parsed, and each chapter gets this listener's book id, type and download path. The
 * raw JSON is then written to the cache on a new thread, and ChapterSuccessTask is posted. Any
 * exception along the way is logged and posted as ChapterErrorTask through the application
 * handler.
 */
package ex;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import java.util.List;

import org.json.JSONException;

final class ChapterHttpListener implements HttpEventListener {

    final int bookId;
    final int type;
    final String cachePath;
    final PluginRely.OnChapterLoadListener listener;

    ChapterHttpListener(int bookId, int type, String cachePath, PluginRely.OnChapterLoadListener listener) {
        this.bookId = bookId;
        this.type = type;
        this.cachePath = cachePath;
        this.listener = listener;
    }

    @Override
    public void onHttpEvent(HttpTask task, int event, Object obj) {
        switch (event) {
            case 0: // 请求失败
                IreaderApplication.getInstance().getHandler().post(new ChapterNetErrorTask(this));
                break;
            case 5: // 请求成功
                try {
                    String json = (String) obj;
                    List<ChapterBean> chapters = VoiceDataLoader.parseChapterList(json);
                    // parseChapterList returns null instead of throwing, so a null or empty list
                    // is turned into an exception here. That sends it to the error task and keeps
                    // the cache write below from storing an unusable response.
                    if (chapters == null || chapters.size() == 0) {
                        throw new JSONException("章节个数为0"); // 这里一定要抛出异常
                    }
                    for (ChapterBean chapter : chapters) {
                        if (chapter != null) {
                            chapter.mBookId = bookId;
                            chapter.mType = type;
                            chapter.mFilePath = DownloadTaskRepository.getInstance().getPathProviderByType(type).getChapterPath(String.valueOf(bookId), chapter.mChapterId);
                        }
                    }
                    // The raw response is cached rather than the filled beans, so cache readers
                    // fill ids, type and paths again after parsing.
                    VoiceDataLoader.writeCacheAsync(cachePath, json);
                    IreaderApplication.getInstance().getHandler().post(new ChapterSuccessTask(this, json, chapters));
                } catch (Exception e) {
                    e.printStackTrace();
                    IreaderApplication.getInstance().getHandler().post(new ChapterErrorTask(this, e));
                }
                break;
            default:
                break;
        }
    }
}
