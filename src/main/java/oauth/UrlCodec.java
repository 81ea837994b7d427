/*
 * Percent-encodes and decodes strings as UTF-8 with the JDK URLEncoder and URLDecoder, then
 * adjusts the encoder's form-style output: '*' becomes "%2A", '+' becomes "%20", and "%7E" becomes
 * '~'. Null input throws IllegalArgumentException, and an unsupported charset gives an empty
 * string.
 */
package oauth;

import android.support.v4.util.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlCodec {

    /**
     * Order does not matter, because no replacement value contains any key. URLEncoder already
     * turns a literal '+' into "%2B", so only spaces become "%20". For example, "a b*" becomes
     * "a+b*" and then "a%20b%2A".
     */
    private static final Map<String, String> replacements;

    static {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("*", "%2A");
        map.put("+", "%20");
        map.put("%7E", "~");
        replacements = Collections.unmodifiableMap(map);
    }

    private UrlCodec() {
    }

    private static String encoding = "UTF-8";

    public static String encode(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Cannot encode null object");
        }
        String encoded = "";
        try {
            encoded = URLEncoder.encode(value, encoding);

            for (Map.Entry<String, String> replacement : replacements.entrySet()) {
                encoded = replaceLiteral(encoded, replacement.getKey(), replacement.getValue());
            }
        } catch (UnsupportedEncodingException e) {
            // Failed to encode,return empty string.
        }

        return encoded;
    }

    private static String replaceLiteral(String input, String partToReplace, String replacement) {
        // Pattern.quote keeps '*' and '+' from acting as regex metacharacters.
        return input.replaceAll(Pattern.quote(partToReplace), replacement);
    }

    public static String decode(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Cannot decode null object");
        }
        String decoded = "";
        try {
            // URLDecoder also turns '+' into a space.
            decoded = URLDecoder.decode(value, encoding);
        } catch (UnsupportedEncodingException e) {
            // Failed to decode,return empty string.
        }
        return decoded;
    }
}
