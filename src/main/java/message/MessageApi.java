/*
 * Entry point for message actions: each method builds a MessageRequest with the given path and
 * parameters and pairs it with a handler that parses the reply for the caller's ActionCallback.
 * The three send methods post the parameters in the body, while fetchNewCount issues a GET and
 * passes back the raw JSON string.
 */
package message;

public class MessageApi {

    public void sendTypeRequest(String url, String type, final ActionCallback<Object> listener) {
        MessageRequest request = new MessageRequest(url, type);
        request.postRequest(new MessageActionHandler(this, listener));
    }

    public void sendIdRequest(String url, String type, int id, final ActionCallback<Object> listener) {
        MessageRequest request = new MessageRequest(url, type, id);
        request.postRequest(new MessageIdActionHandler(this, listener));
    }

    public void sendIdsRequest(String url, String type, String ids, final ActionCallback<Object> listener) {
        MessageRequest request = new MessageRequest(url, type, ids);
        request.postRequest(new MessageIdsActionHandler(this, listener));
    }

    public void fetchNewCount(String url, String type, final ActionCallback<String> listener) {
        MessageRequest request = new MessageRequest(url, type);
        request.getRequest(new NewCountHandler(this, listener));
    }
}
