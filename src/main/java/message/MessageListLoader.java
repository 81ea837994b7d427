/*
 * Posts a message list request with type, turn type, last id and page size, and parses the reply
 * through MessageListHandler.
 */
package message;

public class MessageListLoader {

    public void fetchList(String url, String messageType, String turnType, int lastId, int pageSize, final ResponseListener<ApiResult<MessageList>> listener) {
        MessageRequest request = new MessageRequest(url, messageType, turnType, lastId, pageSize);
        request.postRequest(new MessageListHandler(this, listener));
    }

}
