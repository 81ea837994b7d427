package app.net.intercept;

import com.torbedor.net.HttpClientHelper;
import com.torbedor.net.HttpRequestInfo;

import fv.ai_2;
import fv.ap_2;
import fv.au_2;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.json.JSONObject;

/**
* 请求发生IO异常时按配置的次数重试
*/
public class RetryInterceptor implements ai_2 {
    public RetryInterceptor() {
    }

    @Override
    public au_2 a(ai_2.a_2 chain) throws IOException {
        boolean keepTrying = true;
        au_2 resp = null;
        ap_2 request = chain.a();
        HttpRequestInfo reqInfo = (HttpRequestInfo)request.e();
        if (request.a() != null) {
            reqInfo.urlHost = request.a().i();
            reqInfo.urlPort = request.a().l();
            reqInfo.urlScheme = request.a().c();
        }

        int attempt = 0;

        while(keepTrying && attempt < reqInfo.maxRetries) {
            try {
                resp = chain.a(request);
                keepTrying = false;
                continue;
            } catch (IOException e) {
                boolean canceled = false;
                boolean firstFailure = false;

                try {
                    canceled = chain.c().e();
                } catch (Throwable ignored) {
                }

                if (canceled) {
                    throw e;
                }

                firstFailure = attempt == 0;
                if (firstFailure) {
                    reqInfo.flags |= 16;
                }

                attempt++;
                if (!(attempt < reqInfo.maxRetries)) {
                    JSONObject error = new JSONObject();
                    HttpClientHelper.fillError(e, error);
                    reqInfo.errorDetail = error.optString("error_detail");
                    reqInfo.errorName = error.optString("error_name");
                    throw e;
                }

                try {
                    Thread.sleep(300L);
                    HttpClientHelper.trace(reqInfo.traceId, false, "Retry: " + attempt);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }

                keepTrying = true;
            } catch (NoSuchElementException e) {
                throw new IOException(e.getMessage());
            }
        }

        return resp;
    }
}
