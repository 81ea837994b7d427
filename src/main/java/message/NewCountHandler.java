/*
 * Reports the new-count reply to an ActionCallback<String>; failures from parsing, a non-zero code
 * or the network become exception strings.
 */
package message;

/**
 * 新消息请求结果处理
 */

class NewCountHandler implements ResponseListener<String> {

    final MessageApi api;
    final ActionCallback callback;

    NewCountHandler(MessageApi api, ActionCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String s) {
        try {
            // 仅校验返回码, 成功时回传原始数据
            MessageJsonParser.parseResult(s);
            callback.onActionSuccess(s);

        } catch (Exception e) {
            e.printStackTrace();
            // toString puts the exception class and message into one String, as the callback's
            // type requires.
            callback.onActionFailed(e.toString());
        }
    }

    @Override
    public void onFailure(Exception e) {
        callback.onActionFailed(e.toString());
    }
}
