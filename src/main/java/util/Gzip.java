/*
 * Converts between strings and gzip-compressed UTF-8 bytes with the java.util.zip streams,
 * reporting failure by returning null.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Gzip {
    public static byte[] compress(String str) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        byte[] result = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("utf-8"));
            // Closing finishes the gzip stream and writes its trailer, so the byte array is taken
            // only afterwards.
            gzip.close();
            result = out.toByteArray();
        } catch (IOException e) {
            // nop
        }
        return result;
    }

    public static String decompress(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream gzipInputStream;
        String decompressed = null;
        try {
            gzipInputStream = new GZIPInputStream(in);
            int offset;
            int size = 512;
            byte[] buffer = new byte[size];
            // Reads in 512-byte chunks while the stream reports available data, appending each
            // chunk to the output.
            while (gzipInputStream.available() > 0) {
                offset = gzipInputStream.read(buffer);
                if (offset > 0)
                    out.write(buffer, 0, offset);
            }
            gzipInputStream.close();
            // All decompressed bytes are decoded as UTF-8 in one step, so a multi-byte character
            // split across two chunks still decodes intact.
            decompressed = out.toString("utf-8");
        } catch (IOException e) {
            // On failure the stack trace is printed and null is returned.
            if (e != null) {
                e.printStackTrace();
            }
        }
        return decompressed;
    }
}
