/*
 * An OkHttp interceptor that calls chain.proceed up to retryLimit times, read from the
 * HttpRequestInfo tag, with a 300 ms pause between tries. It first copies the host, port and
 * scheme into that info and sets flag bit 4 on the first failure. It stops at once when the call
 * was canceled. On the last failure it records the error name and detail before rethrowing the
 * IOException.
 */
package app.net.intercept;

import com.torbedor.net.HttpClientHelper;
import com.torbedor.net.HttpRequestInfo;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.json.JSONObject;

/**
* 请求发生IO异常时按配置的次数重试
*/
public class RetryInterceptor implements Interceptor {
    public RetryInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        boolean keepTrying = true;
        Response resp = null;
        Request request = chain.request();
        HttpRequestInfo reqInfo = (HttpRequestInfo)request.tag();
        if (request.url() != null) {
            reqInfo.path = request.url().host();
            reqInfo.extraInfo = String.valueOf(request.url().port());
            reqInfo.extraData = request.url().scheme();
        }

        int attempt = 0;

        // At most retryLimit calls are made: with retryLimit 3 and three IOExceptions, attempts 0,
        // 1 and 2 run and the third one throws. A retryLimit of 0 or less skips the loop and
        // returns null.
        while(keepTrying && attempt < reqInfo.retryLimit) {
            try {
                resp = chain.proceed(request);
                keepTrying = false;
                // continue goes back to the loop test, which now exits because keepTrying is
                // false.
                continue;
            } catch (IOException e) {
                boolean canceled = false;
                boolean firstFailure = false;

                try {
                    // If the cancellation check itself throws, the call counts as not canceled and
                    // retrying goes on.
                    canceled = chain.call().isCanceled();
                } catch (Throwable ignored) {
                }

                if (canceled) {
                    throw e;
                }

                firstFailure = attempt == 0;
                if (firstFailure) {
                    reqInfo.stateFlags |= HttpRequestInfo.FLAG_BIT_4;
                }

                attempt++;
                // The check comes after the increment, so the failure that used the last allowed
                // try is rethrown with no sleep.
                if (!(attempt < reqInfo.retryLimit)) {
                    JSONObject error = new JSONObject();
                    HttpClientHelper.addStackTrace(e, error);
                    reqInfo.errorText = error.optString("error_name") + ": " + error.optString("error_detail");
                    throw e;
                }

                try {
                    Thread.sleep(300L);
                    HttpClientHelper.logLine(reqInfo.contentLength, false, "Retry: " + attempt);
                } catch (InterruptedException ie) {
                    // An interrupt during the pause skips the log line but still leads to another
                    // try.
                    ie.printStackTrace();
                }

                keepTrying = true;
            } catch (NoSuchElementException e) {
                // A NoSuchElementException from the chain is turned into an IOException and is not
                // retried.
                throw new IOException(e.getMessage());
            }
        }

        return resp;
    }
}
