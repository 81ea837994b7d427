/*
 * Callback pair for one request, delivering either a typed result or an exception.
 */
package message;

public interface ResponseListener<T> {
    void onSuccess(T result);
    void onFailure(Exception error);
}
