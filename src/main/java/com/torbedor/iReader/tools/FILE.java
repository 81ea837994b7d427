package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.PATH;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * File helpers used across the app. Methods take paths as strings and report failure through
 * their result rather than by throwing.
 */
public class FILE {

    private static final int BUFFER_SIZE = 8192;

    public static boolean isExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static boolean isDirExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    public static boolean delete(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Renames the file before deleting it, so a new file at the same path is never caught by a
     * delete that is still pending.
     */
    public static boolean deleteFileSafe(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File tmp = new File(file.getAbsolutePath() + "." + System.currentTimeMillis() + ".del");
        if (file.renameTo(tmp)) {
            return tmp.delete();
        }
        return file.delete();
    }

    public static boolean deleteFileSafe(String path) {
        return path != null && path.length() > 0 && deleteFileSafe(new File(path));
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteDirectorySafe(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File tmp = new File(dir.getAbsolutePath() + "." + System.currentTimeMillis() + ".del");
        return deleteDirectory(dir.renameTo(tmp) ? tmp : dir);
    }

    /** Deletes the files directly inside the directory and keeps the directory and subfolders. */
    public static void deleteFilesInDirectory(String dirPath) {
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /** Deletes every cached chapter file of the book. */
    public static void clearChapCache(long bookId) {
        File[] files = new File(PATH.getChapDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String path = f.getAbsolutePath();
            if (PATH.isChapPathName(path) && PATH.getBookIDByChapPathName(path) == bookId) {
                f.delete();
            }
        }
    }

    public static String read(String path) {
        byte[] data = readToByte(path);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String readPathContent(String path) {
        return read(path);
    }

    public static byte[] readToByte(String path) {
        if (!isExist(path)) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Reads length bytes at offset of the file into buffer at bufferOffset. */
    public static boolean readData(String path, int offset, int length, byte[] buffer, int bufferOffset) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(offset);
            file.readFully(buffer, bufferOffset, length);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(file);
        }
    }

    /** Returns "" on success, else why the file could not be written. */
    public static String writeFileReturnError(byte[] data, String path) {
        if (data == null || path == null) {
            return "no data or path";
        }
        FileOutputStream out = null;
        try {
            createDirWithFile(path);
            out = new FileOutputStream(path);
            out.write(data);
            out.flush();
            return "";
        } catch (IOException e) {
            return String.valueOf(e.getMessage());
        } finally {
            close(out);
        }
    }

    public static boolean writeFile(byte[] data, String path) {
        return writeFileReturnError(data, path).length() == 0;
    }

    public static boolean writeFile(InputStream in, String path) {
        return copy(in, path) >= 0;
    }

    public static boolean writePathContent(String path, String content) {
        try {
            return content != null && writeFile(content.getBytes("UTF-8"), path);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the stream to the file and closes the stream; returns the bytes copied or -1. */
    public static long copy(InputStream in, String toPath) {
        if (in == null || toPath == null) {
            return -1;
        }
        FileOutputStream out = null;
        try {
            createDirWithFile(toPath);
            out = new FileOutputStream(toPath);
            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
            }
            out.flush();
            return total;
        } catch (IOException e) {
            return -1;
        } finally {
            close(in);
            close(out);
        }
    }

    public static long copy(String fromPath, String toPath) {
        if (!isExist(fromPath)) {
            return -1;
        }
        try {
            return copy(new FileInputStream(fromPath), toPath);
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean copyFileUsingFileChannels(String fromPath, String toPath) {
        FileChannel in = null;
        FileChannel out = null;
        try {
            createDirWithFile(toPath);
            in = new FileInputStream(fromPath).getChannel();
            out = new FileOutputStream(toPath).getChannel();
            out.transferFrom(in, 0, in.size());
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Moves the file, replacing any file at the destination. */
    public static boolean rename(String fromPath, String toPath) {
        if (fromPath == null || toPath == null || !new File(fromPath).exists()) {
            return false;
        }
        File to = new File(toPath);
        if (to.exists() && !fromPath.equals(toPath)) {
            to.delete();
        }
        createDirWithFile(toPath);
        return new File(fromPath).renameTo(to);
    }

    public static boolean createDir(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the parent folders of the file path and returns its File. */
    public static File createDirWithFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    public static boolean createEmptyFile(String path) {
        try {
            File file = createDirWithFile(path);
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static long getSize(String path) {
        return path == null ? 0 : getFileSize(new File(path));
    }

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    /** The name after the last separator. */
    public static String getName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getNameNoPostfix(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension after the last dot of the name, in lower case, or "" when it has none. */
    public static String getExt(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    /** The folder part of the path, ending with a separator. */
    public static String getPath(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    public static boolean isApk(String path) {
        return "apk".equalsIgnoreCase(getExt(path));
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
