/*
 * Callback interface that receives OkHttp requests and their responses.
 */
package app.net.intercept;

import okhttp3.Request;
import okhttp3.Response;

public interface TransferListener {
    void onRequest(Request request);

    void onResponse(Response response);
}
