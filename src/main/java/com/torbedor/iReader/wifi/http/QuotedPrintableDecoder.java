/*
 * Decodes quoted-printable bytes into an output stream. =XX hex escapes become one byte, '_'
 * becomes a space, =CR LF soft line breaks are dropped, and other bytes pass through unchanged.
 */
package com.torbedor.iReader.wifi.http;

import java.io.IOException;
import java.io.OutputStream;

final class QuotedPrintableDecoder {
    private static final int NIBBLE_SHIFT = 4;

    private QuotedPrintableDecoder() {
    }

    public static int decode(byte[] bytesToDecode, OutputStream bout) throws IOException {
        int lim = 0 + bytesToDecode.length;
        int i = 0;
        for (int j = 0; j < lim; j++) {
            // Bytes are signed, so values above 0x7F arrive here as negative ints;
            // OutputStream.write keeps only the low eight bits, which restores them.
            int b = bytesToDecode[j];
            if (b == 95) {
                bout.write(32);
            } else {
                if (b == 61) {
                    // An escape needs two more bytes: =41 at the very end decodes to 0x41, but a
                    // trailing =4 throws.
                    if (j + 2 >= lim) {
                        throw new IOException("Invalid quoted printable encoding; truncated escape sequence");
                    }
                    j++;
                    int b1 = bytesToDecode[j];
                    j++;
                    int b2 = bytesToDecode[j];
                    if (b1 != 13) {
                        bout.write((hexValue(b1) << NIBBLE_SHIFT) | hexValue(b2));
                        i++;
                    } else if (b2 != 10) {
                        throw new IOException("Invalid quoted printable encoding; CR must be followed by LF");
                    }
                } else {
                    bout.write(b);
                    i++;
                }
            }
        }
        // The count goes up by one for each literal byte and for each hex escape.
        return i;
    }

    private static int hexValue(int b) throws IOException {
        // Character.digit accepts both upper and lower case hex letters, so =4a and =4A both give
        // 0x4A.
        int value = Character.digit((char) b, 16);
        if (value == -1) {
            throw new IOException("Invalid quoted printable encoding: not a valid hex digit: " + b);
        }
        return value;
    }
}
