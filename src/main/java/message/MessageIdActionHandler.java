/*
 * Handles the reply to a post that names one message id: a zero code hands the parsed ApiResult to
 * onActionSuccess, while parse errors, non-zero codes and transport failures go to onActionFailed.
 */
package message;

class MessageIdActionHandler implements ResponseListener<String> {

    final MessageApi api;
    final ActionCallback callback;

    MessageIdActionHandler(MessageApi api, ActionCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String s) {
        try {
            final ApiResult<Object> result = MessageJsonParser.parseResult(s);

            callback.onActionSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onActionFailed(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        callback.onActionFailed(e);
    }
}
