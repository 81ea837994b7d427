package app.net.intercept;

import com.torbedor.net.HttpClientHelper;
import com.torbedor.net.HttpRequestInfo;

import fv.ai_2;
import fv.ap_2;
import fv.au_2;

import java.io.IOException;

public class RedirectInterceptor implements ai_2 {
    public RedirectInterceptor() {
    }

    @Override
    public au_2 a(ai_2.a_2 chain) throws IOException {
        ap_2 request = chain.a();
        au_2 response = chain.a(request);
        HttpRequestInfo info = (HttpRequestInfo)request.e();
        if (request.a() != null) {
            HttpRequestInfo target = info;
            info.urlHost = request.a().i();
            target.urlPort = request.a().l();
            target.urlScheme = request.a().c();
        }

        if (info.marked) {
            info.flags |= 8;
        }

        switch(response.c()) {
            case 300:
            case 301:
            case 302:
            case 303:
                info.redirectCode = response.c();
                HttpClientHelper.reportRedirect(info);
                info.onRedirect();
            default:
                return response;
        }
    }
}
