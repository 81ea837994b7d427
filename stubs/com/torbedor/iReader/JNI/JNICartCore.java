package com.torbedor.iReader.JNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native comic book decoder. Protected comic files cannot be decoded here; plain
 * ones can: a chapter head is the head's JSON text as the server sends it, and a chapter file is a
 * zip holding that JSON as the entry "header" and each page's image as an entry named by the
 * page's index. Page bytes fetched one by one are plain images already, so decoding leaves them.
 */
public class JNICartCore {
    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, String> opened = new ConcurrentHashMap<Long, String>();

    protected static long Init() {
        return handles.incrementAndGet();
    }

    protected static void Close(long ptr) {
        opened.remove(ptr);
    }

    /** data: the path of a head file. */
    protected static String DecodeHeader(String data) {
        byte[] bytes = read(data, null);
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    protected static String GetHeader(long ptr) {
        String path = opened.get(ptr);
        return path == null ? null : GetEpubHeader(path);
    }

    protected static String GetEpubHeader(String path) {
        byte[] bytes = read(path, "header");
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    protected static void SetToken(long ptr, String token) {
    }

    protected static int Open(long ptr, String path) {
        if (path == null || read(path, "header") == null) {
            return -1;
        }
        opened.put(ptr, path);
        return 0;
    }

    protected static int DecodeData(long ptr, int chapId, int pageId, byte[] data, int len) {
        return 0;
    }

    protected static int GetImageData(long ptr, int id, byte[] buffer, int len) {
        String path = opened.get(ptr);
        byte[] bytes = path == null ? null : read(path, String.valueOf(id));
        if (bytes == null || bytes.length > len) {
            return 0;
        }
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        return bytes.length;
    }

    /** The whole file, or with an entry name the bytes of that entry of the zip file; null when missing. */
    private static byte[] read(String path, String entry) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ZipFile zip = null;
        InputStream in = null;
        try {
            if (entry == null) {
                in = new FileInputStream(path);
            } else {
                zip = new ZipFile(path);
                ZipEntry found = zip.getEntry(entry);
                if (found == null) {
                    return null;
                }
                in = zip.getInputStream(found);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (zip != null) zip.close();
            } catch (Exception e) {
                // nothing more to do
            }
        }
    }
}
