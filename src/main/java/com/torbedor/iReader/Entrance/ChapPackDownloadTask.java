/*
 * Runnable that hands a book's catalog and chapter-pack fee info to the download dispatcher with a
 * failure callback; downloadBook builds it and posts it to the application, and bookPath holds the
 * file name without its extension.
 */
package com.torbedor.iReader.Entrance;

import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;

import app.eltetro.DownloadDispatcher;

final class ChapPackDownloadTask implements Runnable {

    final WeixinIntentHandler.BookDownloadInfo bookInfo;
    final ChapPackFeeInfo chapPackFeeInfo;
    final String bookPath;
    ChapPackDownloadTask(WeixinIntentHandler.BookDownloadInfo bookInfo, ChapPackFeeInfo info, String bookPath) {
        this.bookInfo = bookInfo;
        this.chapPackFeeInfo = info;
        this.bookPath = bookPath;
    }

    @Override
    public void run() {
        DownloadDispatcher.getInstance().downloadChapPackWithListener(bookInfo.catalog, 4, chapPackFeeInfo, new ChapPackDownloadCallback(this), null);
    }
}
