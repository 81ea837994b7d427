/*
 * Receives an asynchronous request together with the HttpResponse produced for it.
 */
package app.http;

public interface RequestCallback {
    void onCompleted(AsyncHttpRequest request, HttpResponse response);
}
