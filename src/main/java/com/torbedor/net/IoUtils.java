/*
 * Static helpers for file checks and writes, reading a stream into text, logging through
 * HttpLogger when a logger exists, looking up an IPv4 address, testing for blank strings and
 * finding MIME types. The file checks return false or 0 for an empty path instead of throwing.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class IoUtils {
    
    /**
     * A null stream is ignored, and an IOException on close is printed, not thrown.
     */
    public static final void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a regular file existed and was deleted; directories and empty paths
     * give false.
     */
    public static boolean deleteFile(String filePath) {
        boolean ret = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                ret = file.delete();
            }
        }

        return ret;
    }

    /**
     * True for any existing path that is not a directory.
     */
    public static boolean isFileExists(String filePath) {
        boolean ret = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.isDirectory()) {
                ret = file.exists();
            }
        }

        return ret;
    }

    /**
     * Returns 0 for an empty path, a directory or a missing file.
     */
    public static long getFileSize(String filePath) {
        long ret = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isFile()) {
                ret = file.length();
            }
        }

        return ret;
    }

    public static boolean writeBytes(byte[] data, String path) {
        BufferedOutputStream os = null;
        try {
            File f = new File(path);
            // An existing file is deleted and then recreated by FileOutputStream. Any failure
            // while opening or writing returns false, but a failure on close is only printed and
            // the method still returns true.
            if (f.exists()) {
                f.delete();
            } else {
                f.createNewFile();
            }
            os = new BufferedOutputStream(new FileOutputStream(path));
            os.write(data);
            os.flush();
        } catch (Exception e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        // The target is removed and its parent directories are created first, so renameTo meets
        // neither an existing file nor a missing directory.
        deleteFile(newPath);
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        File parent = newFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return oldFile.renameTo(newFile);
    }

    /**
     * Decodes as UTF-8 in 2048-char chunks until end of stream, and leaves the stream open for the
     * caller to close.
     */
    public static String readStreamToString(InputStream is)
            throws IOException {
        final char[] buffer = new char[2048];
        final Reader in = new InputStreamReader(is, "UTF-8");
        final StringBuilder out = new StringBuilder();
        for (;;) {
            int rsz = in.read(buffer);
            if (rsz < 0) {
                break;
            }
            out.append(buffer, 0, rsz);
        }
        return out.toString();
    }

    public static void logInfo(HttpLogger httpLogger,String tag , String info ) {
        if(httpLogger!= null){
            httpLogger.logInfo(tag,info);
        }
    }

    public static void logError(HttpLogger httpLogger ,String tag , String info ){
        if(httpLogger!= null){
            httpLogger.logError(tag,info);

        }
    }


    /**
     * Lookup errors are swallowed. Returns the first IPv4 address found. If there is none, it
     * returns the last address checked, so a result of [IPv6] gives that IPv6 address; a failed
     * lookup or an empty domain gives null.
     */
    public static InetAddress resolveIpv4Address(String domain) throws UnknownHostException {

        InetAddress[] addresses = null;
        InetAddress resolvedIp = null;
        if (!TextUtils.isEmpty(domain)) {
            try {
                addresses = InetAddress.getAllByName(domain);
            } catch (Exception e) {

            }
            if (addresses != null) {
                for (int i = 0; i < addresses.length; i++) {
                    resolvedIp = addresses[i];
                    if (resolvedIp != null) {
                        if (resolvedIp instanceof Inet4Address) {
                            return resolvedIp;
                        }
                    }
                }
            }
        }

        return resolvedIp;

    }

    /** 空白字符串或内容为 "null"（不区分大小写）的字符串都返回 true */
    public static boolean isBlankOrNullString(String s) {
       boolean b  = isBlank(s);
        if(!b){
            b=s.equalsIgnoreCase("null");
        }
        return b;
    }


    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static File ensureDirectory(String path) {
        File file = new File(path);
        // A path ending in '/' is taken as the directory itself; otherwise its parent is used, so
        // "/a/b/f.txt" creates "/a/b".
        if (!path.endsWith("/")) {
            file = file.getParentFile();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getMimeType(String fileName) {
        String type = null;
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        try {
            // The name is URL-encoded before the lookup by extension, and an unknown type falls
            // back to application/octet-stream.
            type = filenameMap.getContentTypeFor(URLEncoder.encode(fileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (type == null) {
            type = "application/octet-stream";
        }
        return type;
    }
}
