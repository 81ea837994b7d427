/*
 * Static file, zip, reflection and process helpers with no shared state. Deletion works bottom-up:
 * clearDirectory and deleteDirectory recurse, and each file or folder removal goes through
 * deleteFileSafely, which reuses renameFile to move the entry to a timestamped sibling name before
 * deleting it. unzip relies on insertBeforeExtension to rename extracted entries, isInsideDir to
 * keep them under the target folder and ensureParentDir to create their folders. readZipEntry and
 * readFile close their streams through closeQuietly.
 */
package com.torbedor.hotfix;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HotfixFileUtils {

    /** 用来辅助读写文件的缓冲区大小 */
    public static final int BUFFER_SIZE = 8192;

    /**
     * 判断文件是否真实存在<br>
     *
     * @param filePath 文件路径<br>
     * @return true 存在，false 不存在<br>
     */
    public static boolean isFileExist(String filePath) {
        // A null or empty path returns false, and so does a path that exists as a directory, so
        // only an existing non-directory path counts.
        File file;
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
            return !file.isDirectory() && file.exists();
        }
        return false;
    }
    
    
    /**
     * 判断字符串是否为null 或者是控字符串<BR>
     *
     * @param data 字符串<BR>
     * @return boolean true 空 false 不为空<BR>
     */
    public static boolean isBlank(String data) {
        // trim runs before the length check, so a whitespace-only string such as " \t" trims to
        // length 0 and counts as blank.
        return (data == null) || data.trim().length() == 0;
    }

    /**
     * 重命名文件或者文件夹，目标路径的文件会被覆盖<br>
     *
     * @param filePath 文件路径<br>
     * @param targetPath 转换目标路径<br>
     * @return true 成功，false 失败<br>
     */
    public static boolean renameFile(String filePath, String targetPath) {
        // Both paths must be non-empty or false comes back. The target is deleted first because
        // File.renameTo can fail when the destination exists; deleteFile only removes regular
        // files, so a directory already at targetPath is left in place.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(targetPath)) {
            // 先删除旧文件
            deleteFile(targetPath);
            File file = new File(filePath);
            File targetFile = new File(targetPath);
            // getParentFile returns null for a bare name with no folder part, so targetPath is
            // expected to include a directory.
            File targetFileDir = targetFile.getParentFile();
            if (!targetFileDir.exists()) {
                targetFileDir.mkdirs();
            }
            // 重命名文件
            return file.renameTo(targetFile);
        }
        return false;
    }

    /**
     * 删除文件<br>
     *
     * @param filePath 文件路径<br>
     * @return true 删除成功，false 删除失败<br>
     */
    public static boolean deleteFile(String filePath) {
        // Only regular files are deleted; a directory or a missing path returns false without
        // touching anything, so folders go through deleteDirectory.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * 递归删除文件夹<br>
     *
     * @param file 文件夹<br>
     */
    public static void deleteDirectory(File file) {
        // Children are removed before the folder itself because a directory can only be deleted
        // once empty. Null or non-directory input does nothing; if listFiles returns null, only
        // the final delete of the folder is tried.
        File[] files = null;
        if (file != null && file.isDirectory()) {
            // 递归删除所有的子文件
            files = file.listFiles();
            if (files != null) {
                for (File tempFile : files) {
                    if (tempFile.isDirectory()) {
                        deleteDirectory(tempFile);
                    } else {
                        deleteFileSafely(tempFile);
                    }
                }
            }
            // 删除文件夹
            deleteFileSafely(file);
        }
    }

    /**
     * 删除文件夹下面的所有文件<br>
     *
     * @param filePath 文件夹<br>
     */
    public static void clearDirectory(String filePath) {
        // Keeps filePath itself and removes everything beneath it. A missing path or a plain file
        // makes listFiles return null, so nothing happens; entries that are neither files nor
        // directories are skipped.
        File[] files = new File(filePath).listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    deleteFileSafely(file);
                } else if (file.isDirectory()) {
                    deleteDirectory(file);
                }
            }
        }
    }

    /**
     * 安全删除文件：先重命名为临时文件再删除.
     */
    public static void deleteFileSafely(File file) {
        // Appending currentTimeMillis to the absolute path gives a sibling name in the same
        // folder, so the original name is freed at once and the delete acts on the renamed entry.
        // If the rename fails, tmp does not exist, its delete returns false and the original
        // stays.
        File tmp = new File(file.getAbsolutePath() + System.currentTimeMillis());
        renameFile(file.getAbsolutePath(), tmp.getAbsolutePath());
        tmp.delete();
    }

    /**
     * 递归创建文件夹
     */
    public static void makeDirs(String filePath) {
        // Creates every missing ancestor of filePath; an existing path is left alone.
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
    
    
    /**
     * A path ending in "/" is treated as the folder itself, any other path as a file whose parent
     * folder is created. For "out/lib/a.so" the method creates and returns "out/lib"; for
     * "out/lib/" it returns that folder.
     */
    public static File ensureParentDir(String path) {
        File file = new File(path);
        if (!path.endsWith("/")) {
            file = file.getParentFile();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    
    /**
     * Walks from the runtime class up through its superclasses until getDeclaredField finds the
     * name, so private fields declared in a parent class are reachable; each failed lookup is
     * swallowed and moves the search one class up. Null object or empty name returns at once, a
     * name found in no class prints to stderr, and a failing set prints the stack trace.
     */
    public static void setFieldValue(Object object, String fieldName, Object value) {
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Class<?> claz = object.getClass();
        Field field = null;
        while (field == null && claz != null) {
            try {
                field = claz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Throwable e) {
            }
            if (field == null) {
                claz = claz.getSuperclass();
            }
        }
        if (field != null) {
            try {
                field.set(object, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            System.err.print(fieldName + " is not found in " + object.getClass().getName());
        }
    }

    /**
     * Same superclass walk as setFieldValue. Returns null when object is null, when no class in
     * the chain declares fieldName, or when the read fails, so a null result cannot be told apart
     * from a field that holds null.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        Object fieldValue = null;
        if (object != null) {
            Class<?> claz = object.getClass();
            Field field = null;
            while (field == null && claz != null) {
                try {
                    field = claz.getDeclaredField(fieldName);
                    if (field != null) {
                        field.setAccessible(true);
                    }
                } catch (Exception e) {
                }
                if (field == null) {
                    claz = claz.getSuperclass();
                }
            }
            if (field != null) {
                try {
                    fieldValue = field.get(object);
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return fieldValue;
    }

    /**
     * Scans entries until a name equals entryPath exactly, then reads all its bytes and decodes
     * them with the platform default charset. Returns null when the archive cannot be opened, no
     * entry matches, or the match is empty; an empty match keeps the scan going over later
     * entries.
     */
    public static String readZipEntry(String srcFilePath, String entryPath) {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ByteArrayOutputStream bos = null;
        try {

            ZipEntry ze;
            int len;
            byte[] buffer = new byte[BUFFER_SIZE];

            File srcFile = new File(srcFilePath);
            fis = new FileInputStream(srcFile);
            zis = new ZipInputStream(fis);

            while ((ze = zis.getNextEntry()) != null) {

                if (ze.getName().equals(entryPath)) {
                    bos = new ByteArrayOutputStream();
                    int total = 0;
                    while ((len = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        bos.write(buffer, 0, len);
                        total += len;
                    }
                    if(total > 0) {
                        // Returning inside try still runs the finally block, so all three streams
                        // get closed.
                        return bos.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                closeQuietly(fis);
                closeQuietly(zis);
                closeQuietly(bos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Extracts each entry whose name starts with zipPart. When targetPath is an existing
     * directory, an entry goes to targetPath plus its in-archive name with postFix inserted, so
     * targetPath should end with a separator; otherwise each matching entry is written to
     * targetPath itself, each replacing the last. Any exception stops extraction and returns
     * false; files already written stay.
     */
    public static boolean unzip(String srcFilePath, String zipPart, String targetPath,String postFix) {

        InputStream fis = null;
        ZipInputStream zis = null;
        boolean error = false;
        try {

            ZipEntry ze;
            int len;
            File file;
            byte[] buffer = new byte[BUFFER_SIZE];

            File srcFile = new File(srcFilePath);
            fis = new FileInputStream(srcFile);
            zis = new ZipInputStream(fis);

            while ((ze = zis.getNextEntry()) != null) {
                String name = ze.getName();
                // postFix goes before the last '.' of the entry name; for example "x/classes.dex"
                // with "_1" becomes "x/classes_1.dex".
                String zipEntryFullPath = targetPath + insertBeforeExtension(name,postFix);
                // 只解压以 zipPart 为前缀的条目
                if (name.startsWith(zipPart)) {
                    file = new File(targetPath);
                    // 目标路径为文件夹时，按条目在zip包内的相对路径解压到该文件夹下
                    if (file.isDirectory()) {
                        // Canonical paths resolve ".." segments, so an entry such as "../x" that
                        // would land outside the folder aborts the whole extraction with an
                        // IOException.
                        if (!isInsideDir(file, new File(zipEntryFullPath))) {
                            throw new IOException("Zip entry outside target directory: " + name);
                        }
                        // Runs before the directory check so directory entries still get their
                        // folders: "lib/" has no '.', insertBeforeExtension leaves it unchanged,
                        // and the trailing "/" makes ensureParentDir create it.
                        ensureParentDir(zipEntryFullPath);
                        if (ze.isDirectory()) {
                            continue;
                        }
                        file = new File(zipEntryFullPath);
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    while ((len = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
            }
        } catch (Exception e) {
            error = true;
            e.printStackTrace();
        } finally {
            try {
                fis.close();
                zis.close();
            } catch (Exception e) {
            }
        }
        // error is only set in the catch, so true means every matching entry was written.
        return !error;
    }

    /**
     * Adding a separator to the base before the prefix test stops a sibling such as "/data/patch2"
     * from matching "/data/patch"; the folder itself also fails, since its canonical path lacks
     * the trailing separator.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Decodes the stream as UTF-8 in 2048-char chunks until read returns -1. The caller owns the
     * stream: neither it nor the reader is closed here.
     */
    public static String readStream(InputStream is) throws IOException {
        int n = 0;
        char[] buffer = new char[2 * 1024];
        InputStreamReader in = new InputStreamReader(is, "UTF-8");
        StringBuilder out = new StringBuilder();
        while ((n = in.read(buffer)) >= 0) {
            out.append(buffer, 0, n);
        }
        return out.toString();
    }

    /**
     * A missing file makes the FileInputStream constructor throw before the try, so there is
     * nothing to close in that case.
     */
    public static String readFile(String filePath) throws IOException {
        File file = new File(filePath);
        // The stream is closed once it has been read.
        InputStream is = new FileInputStream(file);
        try {
            return readStream(is);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Null is ignored and any Throwable from close is printed rather than thrown, so it can run in
     * finally blocks without replacing the exception already in flight.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splices fix before the last '.' of the whole string, not just the last path segment: "a.b/c"
     * with "_1" gives "a_1.b/c". With no '.', lastIndexOf gives -1, substring throws, the error is
     * printed and the name comes back unchanged; a null or empty fix also returns it unchanged.
     */
    public static String insertBeforeExtension(String filename,String fix) {
        if(!TextUtils.isEmpty(fix)) {
            String str = filename;
            try {
                filename = str.substring(0, str.lastIndexOf(".")) + fix + str.substring(str.lastIndexOf("."));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return filename;
    }

    /**
     * Kills each process in getRunningAppProcesses that shares this app's uid, skipping the
     * calling process by pid.
     */
    public static void killOtherProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.uid == Process.myUid() && process.pid != Process.myPid()) {
                Process.killProcess(process.pid);
            }
        }
    }


    /**
     * 写入文件
     */
    public static boolean writeFile(String filePath, String content) {
        // Replaces any existing content, since FileOutputStream truncates, and encodes with the
        // platform default charset. The parent folder must exist, or createNewFile throws and
        // false is returned; a failing close is only printed, and true is still returned.
        File file = new File(filePath);
        FileOutputStream outputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
