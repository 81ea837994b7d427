/*
 * Builds the list of downloaded chapters of one voice album and deletes chapters. Every outcome
 * reaches an IDownloadDetailListener through callbacks posted on the application handler.
 * loadChapterListById reads the album's chapter-list file, parses it into ChapterBean objects,
 * keeps only those whose ids the path provider reports as downloaded and fills in their file
 * sizes. It then registers downloadStateListener with the shared BatchDownloaderManager, and
 * recycle removes that registration again. The delete methods do their work on a new thread and
 * post deleteSuccessful afterwards.
 */
package com.torbedor.iReader.batch.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceDetailModel extends DownloadDetailModel<ChapterBean> {

    public static final String TAG = VoiceDetailModel.class.getSimpleName();
    /**
     * Receives every result; each callback checks it for null first, so a null listener silently
     * drops results.
     */
    IDownloadDetailListener detailListener;
    /**
     * Shared manager that downloadStateListener is added to during loading and removed from in
     * recycle.
     */
    private BatchDownloaderManager downloaderManager;

    public VoiceDetailModel(IDownloadDetailListener listener) {
        detailListener = listener;
        downloaderManager = BatchDownloaderManager.instance();
    }

    @Override
    public void loadChapterListById(final String bookId, int mType) {

        // Any unexpected exception in the steps below, including a NumberFormatException from a
        // non-numeric bookId, is caught at the end and reported as a load failure.
        try {
            // mType picks the path provider, so the same album id resolves to different files for
            // different types.
            String albumPath = DownloadTaskRepository.getInstance().getPathProviderByType(mType)
                    .getChapterListPath(bookId);
            if (!FILE.isExist(albumPath)) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (detailListener != null) {
                            detailListener.onLoadChapterListFailed(new Exception(String.format(Locale
                                    .CHINESE, "专辑%s的chaptersInfo路径不存在", bookId)));
                        }
                    }
                });
                return;
            }

            String content = FILE.read(albumPath);
            if (TextUtils.isEmpty(content)) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (detailListener != null) {
                            detailListener.onLoadChapterListFailed(new Exception(String.format(
                                    Locale.CHINESE, "专辑%s的chaptersInfo为空", bookId)));
                        }
                    }
                });
                return;
            }
            List<ChapterBean> chapterBeanList = null;
            try {
                // The file is first read as an object whose body.detail.programList holds the
                // chapters; if body or detail is missing, optJSONObject returns null and the
                // resulting exception reaches the outer catch rather than the fallback below.
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jArray = jsonObject.optJSONObject("body").optJSONObject("detail")
                        .optJSONArray("programList");
                chapterBeanList = JSON.parseArray(jArray.toString(), ChapterBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
                // Fall back to parsing the content as a bare chapter array
                try {
                    // Reached when the content is not a JSON object, for example a file holding
                    // only an array of chapters; if this parse also fails, the listener gets the
                    // first JSONException.
                    chapterBeanList = JSON.parseArray(content, ChapterBean.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (detailListener != null) {
                                detailListener.onLoadChapterListFailed(e);
                            }
                        }
                    });
                }
            }

            if (chapterBeanList == null) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (detailListener != null) {
                            detailListener.onLoadChapterListFailed(new Exception(String.format(Locale
                                    .CHINESE, "专辑%s的章节信息不存在", bookId)));
                        }
                    }
                });
                return;
            }

            // Ids of the chapters the provider reports as downloaded; listed chapters whose ids
            // are not among them are left out of the result.
            List<Integer> chapterInfos = DownloadTaskRepository.getInstance()
                    .getPathProviderByType(mType).getDownloadedChapterIds(bookId);

            long totalSize = 0;

            List<ChapterBean> loadedChapters = new ArrayList<>();
            // The result keeps the order of the chapter-list file, and the break keeps a chapter
            // once even if its id appears twice among the downloaded ids. For example, chapters 1,
            // 2, 3 with downloaded ids 3 and 1 give [1, 3], and totalSize is the sum of those two
            // files' lengths.
            for (ChapterBean bean : chapterBeanList) {
                for (int voiceChapterId : chapterInfos) {
                    if (voiceChapterId == bean.mChapterId) {
                        String chapterPath = DownloadTaskRepository.getInstance().getPathProviderByType(mType)
                                .getChapterPath(bookId, voiceChapterId);
                        File voiceFile = new File(chapterPath);
                        // File.length() returns 0 for a missing file, so a chapter that is listed
                        // but absent counts as 0 bytes.
                        bean.mSize = String.valueOf(voiceFile.length());
                        // Each kept bean is reset to unchecked and stamped with the type and album
                        // id that the delete methods later use to find its file manager and task.
                        bean.mCheckStatus = 0;
                        bean.mType = mType;
                        if (!StringUtil.isEmpty(bookId)) {
                            bean.mBookId = Integer.parseInt(bookId);
                        }
                        totalSize += voiceFile.length();
                        loadedChapters.add(bean);
                        break;
                    }
                }
            }

            final List<ChapterBean> result = loadedChapters;
            final int chapterCount = result.size();
            final long totalSize2 = totalSize;

            // Added on each successful load; recycle must be called to remove it.
            downloaderManager.addDownloadObserver(downloadStateListener);

            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (detailListener != null) {
                        detailListener.onLoadChapterList(result, chapterCount, Util.fastFileSizeToM
                                (totalSize2));
                    }
                }
            });

        } catch (final Exception e) {
            LOG.E(TAG, "加载专辑详情列表失败 " + e.getMessage());
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (detailListener != null) {
                        detailListener.onLoadChapterListFailed(new Exception("加载专辑详情列表失败"
                                + e.getMessage()));
                    }
                }
            });
        }
    }

    @Override
    public void deleteChapterList(final List<ChapterBean> list) {
        // A null or empty list does nothing and posts no callback.
        if (list == null || list.isEmpty()) {
            return;
        }

        // No result of deleteTask is checked, so deleteSuccessful is posted after the loop
        // whatever the deletes did.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ChapterBean bean : list) {
                    DownloadTaskRepository.getInstance().getFileManagerByType(bean.mType)
                            .deleteTask(String.valueOf(bean.mBookId), bean.mChapterId);
                }
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (detailListener != null) {
                            detailListener.deleteSuccessful();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void deleteChapter(final ChapterBean bean) {
        // Single-bean form of deleteChapterList, with the same unconditional success callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadTaskRepository.getInstance().getFileManagerByType(bean.mType)
                        .deleteTask(String.valueOf(bean.mBookId), bean.mChapterId);
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (detailListener != null) {
                            detailListener.deleteSuccessful();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void recycle() {
        // Removes the observer added by loadChapterListById.
        if (downloaderManager != null) {
            downloaderManager.removeDownloadObserver(downloadStateListener);
        }
    }

    /**
     * Of the manager's download events only completion is handled, by asking the view to refresh;
     * every other event is ignored. This callback is not posted to the handler, so it runs on
     * whichever thread the manager notifies from.
     */
    private PluginRely.OnDownloadStateChangedListener downloadStateListener
            = new PluginRely.OnDownloadStateChangedListener() {

        @Override
        public void onProgressChanged(int cid, int bid, int progress) {

        }

        @Override
        public void onError(int cid, int bid, Exception e) {

        }

        @Override
        public void onCompleted(int cid, int bid) {
            if (detailListener != null){
                detailListener.refreshView();
            }
        }

        @Override
        public void onStart(int cid, int bid) {

        }

        @Override
        public void onWait(int cid, int bid) {

        }

        @Override
        public void onStop(int cid, int bid) {

        }

        @Override
        public void onCancelFee(int cid, int book_id) {

        }

        @Override
        public void onLoadTasker(int count, int size) {

        }
    };
}
