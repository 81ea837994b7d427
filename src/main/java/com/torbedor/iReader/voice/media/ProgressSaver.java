/*
 * Saves chapter playback progress as JSON files, deletes the previous chapter's file on a chapter
 * switch and shows error toasts, all as a media listener. Saves triggered by state changes and
 * position updates are posted to a dedicated HandlerThread, so the file writes run off the
 * caller's thread. loadPlayTaskerFinish writes on whichever thread calls it. Position updates lead
 * to at most one save per 30 seconds.
 */
package com.torbedor.iReader.voice.media;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.exception.MediaException;

import app.drasalia.DrasaLiaHelper;

/**
 * 进度保存
 */
public class ProgressSaver implements MediaListener {
    private long lastSaveTime;
    /**
     * Started in the constructor, and its looper backs saveHandler, so both exist before anything
     * can be posted.
     */
    private HandlerThread saveThread = new HandlerThread("进度保存线程");
    private Handler saveHandler;

    @Override
    public int getWeight() {
        // Fixed weight of 0; setWeight ignores its argument, so WeightComparator always sees 0 for
        // this listener.
        return 0;
    }

    @Override
    public void setWeight(int weight) {
    }

    public ProgressSaver() {
        saveThread.start();
        saveHandler = new Handler(saveThread.getLooper());
    }

    @Override
    public void onMediaError(int errorType, int extraType, Exception exception) {
        // Only a MediaException produces a toast, and it shows that exception's own message.
        String tip = exception instanceof MediaException ? exception.getMessage() : (exception instanceof NetworkErrorException ? APP.getString(R.string.reminder_update_fail) : exception.getMessage());
        if (exception instanceof MediaException) {
            APP.showToast(tip);
        }
    }

    @Override
    public void loadPlayTasker(int fromChapterId, int toChapterId) {
        // 切章节，删除原本章节的文件。
        ChapterBean fromChapterBean = VoicePlayer.getInstance().findChapterByBookId(fromChapterId);
        // When playback switches to a different chapter, the file kept under the previous chapter
        // id is deleted; a null lookup or the same chapter deletes nothing.
        if (fromChapterBean != null && fromChapterBean.mChapterId != toChapterId) {
            String filePath = DownloadTaskRepository.getInstance().getPathProviderByType(fromChapterBean.mType).getAlbumFilePath(String.valueOf(fromChapterId));
            FILE.delete(filePath);
        }

    }

    @Override
    public void cancel(int fromChapterId, int toChapterId) {
    }

    @Override
    public void loadPlayTaskerFinish(ChapterBean chapterBean, String path) {
        // Records the book and chapter ids as the play key, then saves progress synchronously.
        DrasaLiaHelper.getInstance().setPlayKey(chapterBean.mBookId,chapterBean.mChapterId);
        saveProgress(chapterBean);
    }

    @Override
    public void loadFeeTasker(ChapterBean chapterBean) {
    }

    @Override
    public void loadFeeTaskerFinish(ChapterBean chapterBean) {

    }

    @Override
    public void onBufferingProgressChanged(ChapterBean chapterBean, int percent) {
    }

    @Override
    public void onMediaParepared(ChapterBean chapterBean, int duration) {
    }

    @Override
    public void onPlayerStateChanged(ChapterBean chapterBean, String path, int state) {
        // States 0 and 4 with a non-null chapter queue a save on the background thread.
        if (chapterBean != null && (state == 0 || state == 4)) {
            saveHandler.post(new SaveProgressTask(this, chapterBean));
        }
    }

    @Override
    public void onPlayPositionChanged(ChapterBean chapterBean, int position) {
        // lastSaveTime starts at 0, so the first update always saves; after that, an update 20 s
        // after a save is skipped and one 31 s after is saved.
        if (System.currentTimeMillis() - lastSaveTime > 30 * 1000) {
            saveHandler.post(new SavePositionTask(this, chapterBean));
            lastSaveTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCompletion(ChapterBean chapterBean) {

    }

    /**
     * Writes the serialized bean to the path derived from its type and book id; a null bean or
     * empty JSON writes nothing.
     */
    public static void saveProgress(ChapterBean chapterBean) {
        if (chapterBean != null) {
            if (chapterBean.mPosition == chapterBean.mDuration) {
            }
            String json = JsonUtil.toJson(chapterBean);
            if (!TextUtils.isEmpty(json)) {
                String filePath = DownloadTaskRepository.getInstance().getPathProviderByType(chapterBean.mType).getAlbumFilePath(String.valueOf(chapterBean.mBookId));
                FILE.writeFile(json.getBytes(), filePath);
            }
        }
    }
}
