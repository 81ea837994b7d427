/*
 * Parses a list reply with parseMessageList and forwards the ApiResult to the listener. Parse
 * errors and non-zero codes reach onFailure unchanged, while a transport failure is always
 * reported as a fresh NetworkErrorException.
 */
package message;

import android.accounts.NetworkErrorException;

class MessageListHandler implements ResponseListener<String> {

    final MessageListLoader loader;
    final ResponseListener listener;

    MessageListHandler(MessageListLoader loader, ResponseListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String s) {
        try {
            final ApiResult<MessageList> result = MessageJsonParser.parseMessageList(s);
            listener.onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e);
        }
    }


    @Override
    public void onFailure(Exception e) {
        listener.onFailure(new NetworkErrorException());
    }
}
