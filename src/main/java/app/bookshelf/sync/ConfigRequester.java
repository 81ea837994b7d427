/*
 * Sends a request to the given URL with common parameters appended unsigned, and routes the reply
 * to a ResponseListener tagged with the caller's type.
 */
package app.bookshelf.sync;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.CacheHttpChannel;

public class ConfigRequester {

    public static void request(String url, int type) {
        CacheHttpChannel httpChannel = new CacheHttpChannel();
        httpChannel.setListener(new ResponseListener(type));
        // 拼接公共参数，不签名
        httpChannel.execute(URL.appendURLParamNoSign(url));
    }
}
