/*
 * Tracks selection, purchase and download state for a list of downloadable chapters, and keeps
 * three running totals over the selected items: count, count still needing purchase, and summed
 * file size. checkAll and check rebuild the totals from the list. The updateSelectionStatus
 * overloads and the resume refresh change item states and lower the totals through updateCounts.
 * The getHotFix and getNeedBuyCount methods recount from the list. Item state lives in
 * mCheckStatus: 1 is selected, 0 is not, 2 is downloaded or already queued. Items in state 2 are
 * never counted. updateTimeStamp separately rewrites a cartoon paint list file on a background
 * executor.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonListLoader;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

import cartoon.cache.PaintTaskManager;
import threadpool.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**@class: 管理T的状态*/
public class DownloadDataManager<T extends DownloadData> {
    public static final String TAG = DownloadDataManager.class.getSimpleName();

    /** 选择章节的数量 **/
    public int mSelectCount = 0;
    /** 选择章节中未购买的数量 **/
    public int mNeedBuyCount = 0;
    /** 选择的章节的存储空间 **/
    public long mSelectStorageSpace = 0;
    /**
     * Key of the last paint list written by updateTimeStamp; reset to null when that file cannot
     * be parsed.
     */
    String mTimeStampKey;
    //章节和批量任务状态
    private List<T> mChapterList;

    /**
     * A non-null list is kept as the same object, not copied, so later changes by the caller or by
     * this class are visible to both.
     */
    public DownloadDataManager(List<T> chapterList) {
        if (chapterList != null) {
            mChapterList = chapterList;
        } else {
            mChapterList = new ArrayList<T>();
        }
    }

    public List<T> getChapterList() {
        return mChapterList;
    }

    /**
     * pageIndex 0 covers the whole list; otherwise pages hold 30 items, e.g. pageIndex 2 on a list
     * of 45 gives start 30 and end 45. Only items in that range get the new state, but the totals
     * are rebuilt over every selected item in the list, on any page.
     */
    public void checkAll(int pageIndex, boolean checked) {
        mSelectCount = 0;
        mNeedBuyCount = 0;
        mSelectStorageSpace = 0;
        int start = 0;
        int end;
        if (pageIndex == 0) {
            end = mChapterList.size();
        } else {
            end = Math.min(mChapterList.size(), pageIndex * 30);
            start = (pageIndex - 1) * 30;
        }
        for (int i = 0; i < mChapterList.size(); i++) {
            T download = mChapterList.get(i);
            // Downloaded or queued items keep their state and are left out of all totals.
            if (download.getCheckedStatus() == 2) {
                continue;
            }
            if (i >= start && i < end) {
                download.mCheckStatus = checked ? 1
                        : 0;
            }
            if (download.mCheckStatus == 1) {
                mSelectCount++;
                // A blank size counts as 0; a size that is not a decimal number makes
                // Long.parseLong throw NumberFormatException out of this method.
                mSelectStorageSpace +=
                        StringUtil.isBlank(download.getFileSize()) ? 0 : Long.parseLong(download
                                .getFileSize());
                if (!isAssetAvailable(download)) {
                    mNeedBuyCount++;
                }
            }
        }
    }

    /** 只要是选中的章节, 不区分在哪一页 不改变章节的选中状态 **/
    public void check() {
        mSelectCount = 0;
        mNeedBuyCount = 0;
        mSelectStorageSpace = 0;
        for (int i = 0; i < mChapterList.size(); i++) {
            T download = mChapterList.get(i);
            if (download.getCheckedStatus() == 2) {
                continue;
            }
            if (download.mCheckStatus == 1) {
                mSelectCount++;
                mSelectStorageSpace +=
                        StringUtil.isBlank(download.getFileSize()) ? 0 : Long.parseLong(download
                                .getFileSize());
                if (!isAssetAvailable(download)) {
                    mNeedBuyCount++;
                }
            }
        }
    }

    /**
     * @param pageIndex 0 时表示全选
     * @return 2 该范围全部已下载, 1 未下载的全部选中, 0 其他
     */
    public int getCheckedStatus(int pageIndex) {
        int start = 0;
        int end;
        if (pageIndex == 0) {
            end = mChapterList.size();
        } else {
            end = Math.min(mChapterList.size(), pageIndex * 30);
            start = (pageIndex - 1) * 30;
        }
        boolean allFinish = true;
        boolean someFinish = true;
        for (int i = start; i < end; i++) {
            T batchChapter = mChapterList.get(i);
            if (batchChapter.getCheckedStatus() == 2) { //下载完成
                continue;
            } else if (batchChapter.getCheckedStatus() != 1) {
                allFinish = false;
                someFinish = false;
                break;
            }
            allFinish = false;

        }
        return allFinish ? 2 : someFinish ? 1
                : 0;
    }

    /**
     * Clears every item's asset flag and then sets it for items whose chapter id is in the list. A
     * null list leaves all flags unchanged.
     */
    public void updateAsset(List<Integer> bookIDs) {
        if (bookIDs != null) {
            for (int i = 0; i < mChapterList.size(); i++) {
                mChapterList.get(i).setAsset(false);
                if (bookIDs.contains(mChapterList.get(i).getChapterId())) {
                    mChapterList.get(i).setAsset(true);
                }
            }
        }
    }

    private boolean isAssetAvailable(T batchChapter) {
        return batchChapter.isAsset();
    }

    /**
     * For each task only the first matching item changes: it goes to 2 when isSelected, else to 0.
     * The item is removed from the totals in both cases.
     */
    public void updateSelectionStatus(List<DownloadTask> checkList, boolean isSelected) {
        if (checkList != null) {
            for (DownloadTask feeResult : checkList) {
                for (T download : mChapterList) {
                    if (download.checkEquals(feeResult.bookId, feeResult.chapterId)) {
                        download.mCheckStatus = isSelected ? 2
                                : 0;
                        updateCounts(false, isAssetAvailable(download), download.getFileSize());
                        break;
                    }
                }
            }
        }
    }

    /** 计算选择的章节的数量, 未购买的数量, 选择的章节的存储空间 **/
    private void updateCounts(boolean isCheck, boolean isAsset, String fileSize) {
        if (!isCheck) {
            if (mSelectCount > 0) {
                mSelectCount--;
            }
            if (!isAsset && mNeedBuyCount > 0) {
                mNeedBuyCount--;
            }
            if (mSelectStorageSpace > 0) {
                mSelectStorageSpace -=
                        (StringUtil.isBlank(fileSize) ? 0 : Long.parseLong(fileSize));
            }
        } else {
            mSelectCount++;
            if (!isAsset) {
                mNeedBuyCount++;
            }
            mSelectStorageSpace +=
                    (StringUtil.isBlank(fileSize) ? 0 : Long.parseLong(fileSize));
        }
    }

    /**
     * Changes only the first matching item; updateDownloadStatus below matches the same way.
     */
    public void updateAssetStatus(String bookId, int chapterId) {
        for (int i = 0; i < mChapterList.size(); i++) {
            T download = mChapterList.get(i);
            if (download.checkEquals(bookId, chapterId)) {
                download.setAsset(true);
                break;
            }
        }
    }

    public void updateDownloadStatus(String bookId, int chapterId) {
        for (int i = 0; i < mChapterList.size(); i++) {
            T download = mChapterList.get(i);
            if (download.checkEquals(bookId, chapterId)) {
                download.setDownloaded();
                break;
            }
        }
    }

    /**
     * Each item is handled inside its own try, so a bad book id or a failed lookup is logged and
     * the loop goes on with the next item.
     */
    public void updateDownloadStatusOnResume() {
        for (T download : mChapterList) {
            if (StringUtil.isEmpty(download.getBookId())) {
                continue;
            }
            try {
                if (download instanceof ChapterBean) {
                    int bookId = Integer.parseInt(download.getBookId());
                    if (BatchDownloaderManager.instance().isDownloaded(bookId,
                            download.getChapterId(), download.getType())) {
                        download.setDownloaded();
                        download.mCheckStatus = 2;
                    } else {
                        boolean isTaskExist = BatchDownloaderManager.instance().isTaskExist(
                                bookId,
                                download.getChapterId(), download.getType());
                        // An item not on disk goes to 2 if a task for it exists. Otherwise a state
                        // of 0 or 1 is kept, and a former 2 drops to 0 so it can be chosen again.
                        // The totals are not changed in this branch.
                        download.setNeedsDownload();
                        if (download.getCheckedStatus() != 2) {
                            download.mCheckStatus = isTaskExist ? 2 : download.getCheckedStatus();
                        } else {
                            download.mCheckStatus = isTaskExist ? 2 : 0;
                        }
                    }
                } else if (download instanceof CartoonChapter) {
                    // Read before any state change so the totals are lowered only for an item that
                    // was counted as selected.
                    boolean selected = download.getCheckedStatus() == 1;
                    boolean isExist = FILE.isExist(DownloadTaskRepository.getInstance().getPathProviderByType(28).getChapterPath(download.getBookId(), download.getChapterId()));
                    if (isExist) {
                        download.setDownloaded();
                        download.mCheckStatus = 2;
                        // Only an item counted as selected leaves the counts.
                        if (selected) {
                            updateCounts(false, isAssetAvailable(download), download.getFileSize());
                        }
                    } else {
                        boolean hasPaint = PaintTaskManager.getInstance().hasPaint(download.getBookId(), download.getChapterId());
                        download.setNeedsDownload();
                        if (download.getCheckedStatus() != 2) {
                            download.mCheckStatus = hasPaint ? 2 : download.getCheckedStatus();
                        } else {
                            download.mCheckStatus = hasPaint ? 2 : 0;
                        }
                        if (hasPaint) {
                            // The asset flag is set before updateCounts, so a non-free chapter
                            // with a paint task is passed as owned and mNeedBuyCount is not
                            // lowered for it.
                            if (((CartoonChapter) download).free == false) {
                                download.setAsset(true);
                            }
                            if (selected) {
                                updateCounts(false, isAssetAvailable(download), download.getFileSize());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LOG.E(TAG, "error " + e.getMessage());
            }
        }
    }

    /**
     * Uses the int overload of checkEquals. Clears only the first match and removes it from the
     * totals.
     */
    public void updateSelectionStatus(int chapterID, int type) {
        for (int i = 0; i < mChapterList.size(); i++) {
            T download = mChapterList.get(i);
            if (download.checkEquals(chapterID, type)) {
                download.mCheckStatus = 0;
                updateCounts(false, isAssetAvailable(download), download.getFileSize());
                break;
            }
        }
    }

    /**
     * Rewrites the paint list file only when the key changes. The write goes to a ".n" temp file
     * and only once it is written is the original replaced by it, so a failed write keeps the old
     * file.
     */
    public void updateTimeStamp(String key) {
        if (StringUtil.isEmpty(mTimeStampKey) || !mTimeStampKey.equals(key)) {
            mTimeStampKey = key;
            // The task reads mTimeStampKey when it runs, not when it is queued, so a newer key set
            // in the meantime is the one written.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String path = PATH.getPaintListPath(mTimeStampKey);
                    try {
                        CartoonBook bean = CartoonUtils.parseCartoonInfo(CartoonUtils.readFileToString(path));
                        if (bean == null) {
                            // Clearing the key lets a later call with the same key try again
                            // instead of being skipped.
                            mTimeStampKey = null;
                        } else {
                            bean.timestamp = System.currentTimeMillis();
                            String tempFile = path + ".n";
                            String jsonStr = CartoonListLoader.toJsonString(bean);
                            if (FILE.writeFile(jsonStr.getBytes("UTF-8"), tempFile)) {
                                FILE.deleteFileSafe(path);
                                FILE.rename(tempFile, path);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    /**
     * Recounts from the list and returns {selected, needing purchase}. It overwrites mNeedBuyCount
     * but leaves mSelectCount unchanged.
     */
    public int[] getHotFixSelectCount() {
        int selCount = 0;
        mNeedBuyCount = 0;
        for (int i = 0; i < mChapterList.size(); i++) {
            T download = mChapterList.get(i);
            if (download.getCheckedStatus() == 2) {
                continue;
            }
            if (download.mCheckStatus == 1) {
                selCount++;
                if (!isAssetAvailable(download)) {
                    mNeedBuyCount++;
                }
            }
        }
        return new int[]{selCount, mNeedBuyCount};
    }

    /**
     * Recomputes the selected size without storing it in mSelectStorageSpace.
     */
    public long getHotFixSelectStorageSpace() {
        long selStorageSpace = 0;
        for (int i = 0; i < mChapterList.size(); i++) {
            T download = mChapterList.get(i);
            if (download.getCheckedStatus() == 2) {
                continue;
            }
            if (download.mCheckStatus == 1) {
                selStorageSpace +=
                        StringUtil.isBlank(download.getFileSize()) ? 0 : Long.parseLong(download
                                .getFileSize());
            }
        }
        return selStorageSpace;
    }

    /**
     * Recounts the selected items without an asset and stores the result in mNeedBuyCount before
     * returning it.
     */
    public int getNeedBuyCount() {
        mNeedBuyCount = 0;
        for (int i = 0; i < mChapterList.size(); i++) {
            T download = mChapterList.get(i);
            if (download.getCheckedStatus() == 2) {
                continue;
            }
            if (download.mCheckStatus == 1) {
                if (!isAssetAvailable(download)) {
                    mNeedBuyCount++;
                }
            }
        }
        return mNeedBuyCount;
    }

    public long getSelectStorageSpace() {
        return mSelectStorageSpace;
    }

    public void setSelectCount(int selectCount) {
        mSelectCount = selectCount;
    }

    public void setNeedBuyCount(int needBuyCount) {
        mNeedBuyCount = needBuyCount;
    }

    public void setSelectStorageSpace(long selectStorageSpace) {
        mSelectStorageSpace = selectStorageSpace;
    }
}
