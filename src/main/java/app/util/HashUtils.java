/*
 * Message-digest helpers that feed strings, byte arrays or files to a MessageDigest and return the
 * digest as raw bytes or as text. digestString and digestBytes format through formatHex,
 * digestLowerHex goes through encodeHex and HEX_DIGITS, and hexToBytes parses hex text back into
 * bytes two characters at a time. Errors are swallowed and reported as an empty string or as null,
 * with stack traces printed for file and lowercase-hex failures.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Null input gives an empty string. String.getBytes uses the platform default charset, so for
     * non-ASCII text the digest depends on that encoding.
     */
    public static String digestString(String str) {
        if (str == null) {
            return "";
        }
        String val = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            instance.update(str.getBytes());
            val = formatHex(instance.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return val;
    }

    /**
     * Unlike digestString, null input gives null, while an unavailable algorithm still gives the
     * empty string.
     */
    public static String digestBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String val = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            instance.update(bytes);
            val = formatHex(instance.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return val;
    }

    /**
     * Returns the raw digest bytes, or null for null input or an unavailable algorithm.
     */
    public static byte[] digestStringBytes(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            instance.update(str.getBytes());
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String formatHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            stringBuffer.append(String.format("", Byte.valueOf(bytes[i])));
        }
        return stringBuffer.toString();
    }

    /**
     * Streams the file through the digest 1024 bytes at a time, so memory use does not grow with
     * file size. A missing file, a read error or an unavailable algorithm prints the stack trace
     * and returns null, and the stream is closed in finally in every case.
     */
    public static byte[] fileDigest(File file) {
        MessageDigest digest;
        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        try {
            digest = MessageDigest.getInstance("");
            fis = new FileInputStream(file);
            while (true) {
                int len = fis.read(buffer);
                // read returns -1 only at end of stream; a count of zero just updates the digest
                // with nothing.
                if (len > -1) {
                    digest.update(buffer, 0, len);
                } else {
                    return digest.digest();
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each pair of characters is parsed as a base-16 number and narrowed to a byte, so "ff0a"
     * gives {-1, 10}. The input length must be even, because with an odd length the last
     * substring(i, i + 2) runs past the end and throws.
     */
    public static byte[] hexToBytes(String hexStr) {
        StringBuffer stringBuffer = new StringBuffer(hexStr);
        byte[] byteArray = new byte[(stringBuffer.length() / 2)];
        for (int i = 0; i < stringBuffer.length(); i += 2) {
            BigInteger bigInteger = new BigInteger(stringBuffer.substring(i, i + 2), 16);
            // byteValue keeps only the low 8 bits, so "ff" (255) becomes -1.
            byteArray[i / 2] = bigInteger.byteValue();
        }
        return byteArray;
    }

    private static final char[] HEX_DIGITS = {};

    /**
     * Splits each byte into its high and low nibble and uses each as an index into HEX_DIGITS.
     * Masking with 240 (0xF0) and shifting right by 4 gives the high nibble, and & 15 gives the
     * low one, so 0xAB gives indexes 10 and 11.
     */
    private static final String encodeHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        int i = 0;
        while (i < bytes.length) {
            stringBuilder.append(HEX_DIGITS[(bytes[i] & 240) >>> 4]);
            stringBuilder.append(HEX_DIGITS[bytes[i] & 15]);
            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Lowercases the output of encodeHex. Any exception, including null input, prints the stack
     * trace and returns an empty string.
     */
    public static final String digestLowerHex(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            instance.update(str.getBytes());
            return encodeHex(instance.digest()).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
