package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * Source of the downloaded chapters of one book; results go to an {@link IDownloadDetailListener}.
 */
public abstract class DownloadDetailModel<T> {

    public interface IDownloadDetailListener<T> {
        void onLoadChapterList(List<T> list, int count, String size);

        void onLoadChapterListFailed(Exception e);

        void deleteSuccessful();

        void deleteFailed();

        void refreshView();
    }

    public abstract void loadChapterListById(String bookId, int type);

    public abstract void deleteChapterList(List<T> list);

    public abstract void deleteChapter(T t);

    public abstract void recycle();
}
