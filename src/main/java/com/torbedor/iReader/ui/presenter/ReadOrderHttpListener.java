/*
 * Handles HTTP events for one chapter's read order in BookOrderPresenter. On event 5 with a String
 * message, it converts the text to HTML paragraphs, stores the order in the shared readOrders map
 * and tells the view the chapter loaded. On event 0, or on unusable input, it sends app message
 * 90072 with both chapter ids.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.valviVio.bean.ReadOrder;
import com.torbedor.net.HttpTask;
import com.torbedor.net.HttpEventListener;

class ReadOrderHttpListener implements HttpEventListener {
    final BookOrderPresenter presenter;
    final String chapterIdText;
    final ReadOrder order;

    ReadOrderHttpListener(final BookOrderPresenter presenter, final String chapterIdText,
                          final ReadOrder order){
        this.presenter = presenter;
        this.chapterIdText = chapterIdText;
        this.order = order;
    }

    @Override
    public void onHttpEvent(HttpTask task, int what, Object msg) {

        switch (what) {
            case 0:
                // 解析字符串成整数可能出现异常
                APP.sendMessage(90072, Integer.parseInt(chapterIdText), order.downloadInfo.chapterId);
                break;

            case 5:
                if (msg == null || !(msg instanceof String) || BookOrderPresenter.readOrders == null) {
                    // 解析字符串成整数可能出现异常
                    APP.sendMessage(90072, Integer.parseInt(chapterIdText), order.downloadInfo.chapterId);
                    return;
                }

                order.mPreReadValue = presenter.toHtmlParagraphs((String) msg, false);

                // The key joins the text id and the order's chapter id, so "12" and 7 give "127".
                String key = chapterIdText + order.downloadInfo.chapterId;

                BookOrderPresenter.readOrders.remove(key);
                BookOrderPresenter.readOrders.put(key, order);

                // mView may be null, so the view is told only when it is present.
                if (presenter.mView != null) {
                    presenter.mView.onPreReadLoaded(order.downloadInfo.chapterId);
                }
                break;

            default:
                break;
        }
    }
}
