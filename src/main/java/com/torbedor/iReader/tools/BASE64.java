package com.torbedor.iReader.tools;

import android.util.Base64;

/**
 * Base64 text of bytes and back, without line breaks.
 */
public class BASE64 {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** The bytes of the text, or null when it is not Base64. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
