/*
 * Applies a successful message refresh on the presenter, in order: store the result, keep the page
 * end id as the offset, replace the items with converted maps, then notify the view.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.tools.LOG;

import java.util.List;
import java.util.Map;

class MessageRefreshSuccessTask implements Runnable {
    final message.ApiResult result;
    final MessageBasePresenter.RefreshCallback callback;

    MessageRefreshSuccessTask(MessageBasePresenter.RefreshCallback refreshCallback, message.ApiResult apiResult) {
        this.callback = refreshCallback;
        this.result = apiResult;
    }

    @Override
    public void run() {
        if (this.callback.presenter.isViewAttached()) {
            LOG.D("MessageBasePresenter", "refreshCallback onComplete2");
            this.callback.presenter.lastResult = result;
            List<message.Message2> list = this.callback.presenter.lastResult.data.getMessages();
            message.PageInfo pageInfo = this.callback.presenter.lastResult.data.getPage();
            // The end id of the returned page becomes the presenter's offset.
            this.callback.presenter.offset = pageInfo.getEndId();
            List<Map<String, Object>> mapList = push.MessageConverter.toMapList(list);
            // Clearing before addAll makes the items exactly this page's mapList, so repeated
            // refreshes do not pile up old entries. The same list is then passed to the view.
            this.callback.presenter.items.clear();
            this.callback.presenter.items.addAll(mapList);
            LOG.D("MessageBasePresenter", "refreshCallback onComplete3");
            this.callback.presenter.getView().onRefreshCompleteByDelete(result, mapList, this.callback.refreshType);
        }
    }
}
