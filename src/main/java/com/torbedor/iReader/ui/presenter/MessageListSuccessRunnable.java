/*
 * Applies a load-more page on the UI thread. It stores the reply as the presenter's lastResult,
 * moves offset to the page's end id, converts the messages to maps and appends them to items, then
 * passes the reply and the new maps to the view.
 */
package com.torbedor.iReader.ui.presenter;

import java.util.List;
import java.util.Map;

import message.ApiResult;
import message.Message2;
import message.PageInfo;
import push.MessageConverter;
import com.torbedor.iReader.thirdplatform.push.MsgCenterManager;

class MessageListSuccessRunnable implements Runnable {
    final MessageListCallback callback;
    final ApiResult result;

    MessageListSuccessRunnable(MessageListCallback callback, ApiResult result){
        this.callback = callback;
        this.result = result;
    }

    public void run() {
        if (callback.presenter.isViewAttached()) {
            // 清除分类消息通知
            MsgCenterManager.getInstance().setMsgNumForModule(0, callback.presenter.getListType());
            callback.presenter.lastResult = result;
            List<Message2> list = callback.presenter.lastResult.data.getMessages();
            PageInfo page = callback.presenter.lastResult.data.getPage();
            // The next pullUpLoadMore starts from this end id.
            callback.presenter.offset = page.getEndId();
            List<Map<String, Object>> maps = MessageConverter.toMapList(list);
            callback.presenter.items.addAll(maps);
            // 事件分发
            callback.presenter.getView().onLoadMoreComplete(callback.presenter.lastResult,
                    maps);
        }
    }
}
