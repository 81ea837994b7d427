package com.torbedor.iReader.batch.model;

import android.os.Bundle;

import java.util.List;

/**
 * Source of the finished downloads of one kind of content; results go to an
 * {@link IDownloadListener}.
 */
public abstract class DownloadedModel<T> {

    public interface IDownloadListener<T> {
        void onLoadBookList(List<T> list, String storageSpace);

        void onLoadBookListFailed(Exception e);

        void deleteSuccessful();

        void deleteFailed();
    }

    public abstract void loadBookList();

    public abstract void deleteBookList(List<T> list);

    public abstract void deleteBook(T t);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract List<T> restoreData(Bundle savedInstanceState);
}
