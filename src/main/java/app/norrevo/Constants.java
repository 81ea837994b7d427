/*
 * Shared constants: protocol, retry and keep-alive settings, a switch key with its default, the
 * UTF-8 charset that HttpRequest uses for bodies and parameter encoding, and the method names its
 * factories pass to HttpURLConnection.
 */
package app.norrevo;

import java.nio.charset.Charset;

public class Constants {
    public static final short PROTOCOL_VERSION = 1;
    public static final int MAX_RETRY_COUNT = 8;
    public static final long KEEPALIVE_SECONDS = 180;
    public static final boolean ENCRYPT_ENABLED = true;
    public static final String SWITCH_KEY = "norrevo_switch";
    public static final boolean SWITCH_DEFAULT_ON = true;
    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes.
     */
    public static final int TIMEOUT_MS = 5 * 60 * 1000;
    public static Charset UTF_8 = Charset.forName("utf-8");
    public static String DEFAULT_CHANNEL = "";
    public static String SYSTEM_TAG = "@"; // 系统消息标签

    // http
    public static final String HTTP_GET = "GET";
    /**
     * HttpRequest.execute compares its method with this value to decide whether a body is written.
     */
    public static final String HTTP_POST = "POST";
    public static final String HTTP_PUT = "PUT";
    public static final String HTTP_DELETE = "DELETE";
    public static final String HTTP_HEAD = "HEAD";
    public static final String HTTP_OPTIONS = "OPTIONS";
    public static final String HTTP_PATCH = "PATCH";

}
