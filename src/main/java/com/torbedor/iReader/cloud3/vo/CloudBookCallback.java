package com.torbedor.iReader.cloud3.vo;

import java.util.List;

/**
 * Result of a cloud book list request.
 */
public interface CloudBookCallback<T> {

    void onLoaded(int shelfType, List<T> books, int totalPages, int total);

    void onError(String msg);
}
