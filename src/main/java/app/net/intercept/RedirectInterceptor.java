/*
 * An OkHttp interceptor that lets the request run first and then records details on the
 * HttpRequestInfo stored as the request tag. It stores the URL's host, port and scheme and sets a
 * retry flag bit. For status 300 through 303 it also stores the code, reports it through
 * HttpClientHelper and resets the info. The response is passed back unchanged.
 */
package app.net.intercept;

import com.torbedor.net.HttpClientHelper;
import com.torbedor.net.HttpRequestInfo;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RedirectInterceptor implements Interceptor {
    public RedirectInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The tag must be an HttpRequestInfo, or this cast throws.
        HttpRequestInfo info = (HttpRequestInfo)request.tag();
        if (request.url() != null) {
            // target and info are the same object, so all three URL fields land on the tag.
            HttpRequestInfo target = info;
            info.path = request.url().host();
            target.extraInfo = String.valueOf(request.url().port());
            target.extraData = request.url().scheme();
        }

        if (info.needRetry) {
            info.stateFlags |= HttpRequestInfo.FLAG_BIT_3;
        }

        // Redirect codes fall through into default after reset, so both paths return the same
        // response.
        switch(response.code()) {
            case 300:
            case 301:
            case 302:
            case 303:
                info.statusCode = response.code();
                HttpClientHelper.reportNetStatus(info);
                info.reset();
            default:
                return response;
        }
    }
}
