/*
 * Static helpers over the local file system that take string paths: existence and length checks,
 * deletion, reading a whole file as UTF-8 text, writing a byte array, and moving by rename.
 * Failures come back as false, zero or null results rather than thrown exceptions, and
 * closeQuietly handles stream cleanup for readText. moveFile calls deleteFile first so that a
 * regular file at the destination is cleared before the rename.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Null is ignored, and a close failure only prints the stack trace, so cleanup in a finally
     * block never throws.
     */
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the path names an existing regular file and the delete succeeds;
     * directories and null or empty paths give false.
     */
    public static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.isFile() && f.exists() && f.delete()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Unlike deleteFile, this accepts anything that exists and is not a directory.
     */
    public static boolean fileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (!f.isDirectory() && f.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives 0 for an empty path, a directory or a missing file, so a result of 0 cannot tell an
     * empty file from no file.
     */
    public static long getFileLength(String path) {
        long length = 0;
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.isFile()) {
                length = f.length();
            }
        }
        return length;
    }

    public static String readTextFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            return readText(new File(path));
        }
    }

    /**
     * Reads the file in 4096-byte chunks into memory and decodes the bytes as UTF-8. It returns
     * null when the file is missing, when it is empty, or on any read or decode error, so callers
     * cannot tell an empty file from a failure.
     */
    public static String readText(File file) {
        if (file.isFile() && file.exists()) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            BufferedInputStream bufferedInputStream = null;
            int len;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                byte[] readBuffer = new byte[4096];
                // read returns -1 at end of stream, and the loop stops on any count that is not
                // positive.
                while ((len = bufferedInputStream.read(readBuffer, 0, 4096)) > 0) {
                    byteArrayOutputStream.write(readBuffer, 0, len);
                }
                if (byteArrayOutputStream.size() > 0) {
                    return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            } finally {
                closeQuietly(bufferedInputStream);
                closeQuietly(byteArrayOutputStream);
            }
        } else {
            return null;
        }
    }

    /**
     * An existing file is deleted and then recreated by the FileOutputStream, and a missing one is
     * created first. Any exception, such as a missing parent directory, gives false.
     */
    public static boolean writeBytes(byte[] bytes, String filePath) {
        OutputStream outputStream = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
            outputStream.write(bytes);
            outputStream.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both paths must be non-empty. The destination's parent directories are created if needed,
     * then the result of File.renameTo is returned, which is false whenever the rename does not
     * happen.
     */
    public static boolean moveFile(String srcPath, String dstPath) {
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(dstPath)) {
            // Removes a regular file at the destination so the rename does not collide with it; a
            // directory there is left in place.
            FileUtils.deleteFile(dstPath);
            File src = new File(srcPath);
            File dst = new File(dstPath);
            File dstParent = dst.getParentFile();
            if (!dstParent.exists()) {
                dstParent.mkdirs();
            }
            return src.renameTo(dst);
        } else {
            return false;
        }
    }
}
