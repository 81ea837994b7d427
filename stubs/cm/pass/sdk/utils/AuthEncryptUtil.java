// Stand-in for the China Mobile passport SDK's token cipher: a reversible encoding (Base64) only.
package cm.pass.sdk.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

public class AuthEncryptUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final AuthEncryptUtil instance = new AuthEncryptUtil();

    public static AuthEncryptUtil getInstance(Context context) {
        return instance;
    }

    public String doEncrypt(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** "" when the text cannot be decoded. */
    public String doDesrypt(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
