package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text or raw bytes.
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5(byte[] data) {
        return data == null ? "" : getString(digest().digest(data));
    }

    public static String getMD5(String s) {
        if (s == null) {
            return "";
        }
        try {
            return getMD5(s.getBytes("UTF-8"));
        } catch (IOException e) {
            return "";
        }
    }

    public static String md5(String s) {
        return getMD5(s);
    }

    /** The digest of the file's content, or null when it cannot be read. */
    public static byte[] md5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return digest(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static String fileMD5(InputStream in) {
        try {
            return getString(digest(in));
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    private static byte[] digest(InputStream in) throws IOException {
        MessageDigest md = digest();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            md.update(buffer, 0, len);
        }
        return md.digest();
    }

    /** Hex text of the bytes; "" for null. */
    public static String getString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** The bytes of hex text, the inverse of getString. */
    public static byte[] getByte(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
