/*
 * File helpers of two kinds. Instance methods delete, move and copy trees and share one cancelled
 * flag: setting it stops their loops between children and aborts copyFile between 4 KB chunks,
 * while work already done stays done. Static helpers build a filename regex, test paths, count
 * directory entries, and store or load text as UTF-8 bytes passed through ZipUtil compression,
 * readTextFile reversing writeTextFile.
 */
package app.book.local;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A collection of file-related methods for local directory operations.
 */
public final class FileUtils {

    public static String cachedText = "";
    boolean cancelled = false;

    /**
     * Empties srcPath: subdirectories recurse with inContainer true so they are removed once
     * empty, and srcPath itself is deleted only when inContainer is true.
     */
    public void deletePath(String srcPath, boolean inContainer) {
        File dir = new File(srcPath);
        if (!dir.exists())
            return;

        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (int length = children.length, i = 0; i < length && !cancelled; ++i) {
                File child = children[i];
                if (child.isDirectory()) {
                    deletePath(child.getAbsolutePath(), true);
                }
                child.delete();
            }
        }

        if (inContainer) {
            dir.delete();
        }
    }

    /**
     * Like deletePath but reports failure: false as soon as a nested directory cannot be removed
     * or the final delete fails, and true for a missing path. A file is always deleted; a
     * directory only with inContainer true, so false keeps the root and removes its contents.
     */
    public boolean deleteTree(File srcFile, boolean inContainer) {
        if (!srcFile.exists()) {
            return true;
        }

        if (srcFile.isDirectory()) {
            File[] children = srcFile.listFiles();
            for (int length = children.length, i = 0; i < length && !cancelled; ++i) {
                File child = children[i];
                boolean deleted;
                if (child.isDirectory()) {
                    deleted = deleteTree(child, true);
                    if (!deleted)
                        return false;
                }
                child.delete();
            }
        }

        if (srcFile.isFile() || inContainer) {
            if (!srcFile.delete()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 清空指定目录，但是不删除指定目录
     */

    public boolean deleteContents(File srcFile) {
        // Same walk as deleteTree, but the root is tested with isFile only, so a file passed in is
        // deleted while a directory is kept.
        if (!srcFile.exists()) {
            return true;
        }

        if (srcFile.isDirectory()) {
            File[] children = srcFile.listFiles();
            for (int length = children.length, i = 0; i < length && !cancelled; ++i) {
                File child = children[i];
                boolean deleted;
                if (child.isDirectory()) {
                    deleted = deleteTree(child, true);
                    if (!deleted)
                        return false;
                }
                child.delete();
            }
        }

        if (srcFile.isFile()) {
            if (!srcFile.delete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 重命名文件或目录
     *
     * @param srcFile    原名
     * @param targetFile 新名
     * @return 操作标志
     */
    public boolean moveFile(File srcFile, File targetFile) {
        // renameTo does the move; deleteTree then returns true at once if the source path no
        // longer exists, and its result does not affect the value returned.
        boolean renamed = srcFile.renameTo(targetFile);
        if (renamed) {
            deleteTree(srcFile, true);
        }
        return renamed;
    }

    /**
     * 复制目录或文件
     *
     * @param source 原目录
     * @param target 新目录
     * @return 操作标识
     */
    public boolean copyRecursive(File source, File target) {
        // Mirrors the tree: directories are made with mkdirs and walked child by child, files go
        // through copyFile, and the first failed child ends the walk with false. Source a/ holding
        // x.txt with target b gives b/ and b/x.txt.
        if (source.isDirectory()) {
            File targetDir = new File(target.getPath() + "/");

            if (!targetDir.exists()) {
                boolean created = targetDir.mkdirs();
                if (!created) {
                    return false;
                }
            }

            File[] children = source.listFiles();
            for (int length = children.length, i = 0; i < length && !cancelled; ++i) {
                File sourceChild = children[i];
                File targetChild = new File(target.getPath() + "/" + sourceChild.getName());
                boolean copied = copyRecursive(sourceChild, targetChild);
                if (!copied)
                    return false;
            }
        } else {
            boolean copied = copyFile(source, target);
            if (!copied)
                return false;
        }

        return true;
    }

    /**
     * Copies through NIO channels with a 4 KB heap buffer: flip exposes the bytes just read for
     * writing, clear readies the buffer for the next read. A cancel or IOException returns false
     * and can leave a partial target.
     */
    public boolean copyFile(File source, File target) {
        boolean copied = true;

        ByteBuffer buffer = ByteBuffer.allocate(4 * 1024);
        try {
            FileInputStream input = new FileInputStream(source.getPath());
            FileOutputStream output = new FileOutputStream(target.getPath());

            FileChannel inChannel = input.getChannel();
            FileChannel outChannel = output.getChannel();

            while (-1 != inChannel.read(buffer)) {
                if (cancelled) {
                    copied = false;
                    break;
                }

                buffer.flip();
                outChannel.write(buffer);
                buffer.clear();
            }

            inChannel.close();
            outChannel.close();

            input.close();
            output.close();
        } catch (IOException e) {
            copied = false;
        }
        return copied;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Counts direct entries only; a plain file or a missing path gives 0.
     */
    public static final int countChildren(File dir) {
        int count = 0;
        if (dir.isDirectory()) {
            count = dir.listFiles().length;
        }
        return count;
    }

    /**
     * Builds a regex for names containing basename and ending in one of the extensions: "abc" with
     * {"txt","pdf"} gives ".*abc.*([.]txt$|[.]pdf$)". A null or empty basename gives just ".*" in
     * front, and an empty array leaves out the group. Both parts go in unescaped, so regex
     * characters in them keep their regex meaning.
     */
    public static String buildSuffixPattern(String basename, String[] extensions) {
        String patternText = "";
        if (basename == null || "".equals(basename)) {
            patternText += ".*";
        } else {
            patternText += ".*" + basename + ".*";
        }

        boolean requireOr = false;

        if (extensions.length > 0) {
            patternText += "(";
        }

        for (int ext_index = 0; ext_index < extensions.length; ++ext_index) {
            if (ext_index > 0) {
                requireOr = true;
            }

            if (requireOr) {
                patternText += "|";
            }

            patternText += "[.]" + extensions[ext_index] + "$";
        }

        if (extensions.length > 0) {
            patternText += ")";
        }

        return patternText;
    }

    /**
     * True only for a path that exists and is not a directory; null or empty gives false.
     */
    public static boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        return (!file.isDirectory()) && (file.exists());
    }


    /**
     * Does nothing when StringUtil.isEmpty reports text or path empty; otherwise existing content
     * is replaced, and a failure deletes whatever was written.
     */
    public static void writeTextFile(String path, String text) {
        if (StringUtil.isEmpty(text))
            return;
        if (StringUtil.isEmpty(path))
            return;

        File file = new File(path);
        BufferedOutputStream bout = null;
        try {
            // mkdirs on the full path also creates the target as an empty directory, which the
            // delete below removes, leaving the parent directories in place for createNewFile.
            file.mkdirs();
            byte[] buffer = text.getBytes("UTF-8");
            final byte[] bOutput = ZipUtil.compress(buffer);
            if (file.exists()) {
                file.delete();
            }
            if (file.createNewFile()) {
                bout = new BufferedOutputStream(new FileOutputStream(file));
                bout.write(bOutput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } finally {
            FILE.close(bout);
        }
    }

    /**
     * Reads every byte, decompresses with ZipUtil and decodes as UTF-8. A missing or empty file
     * gives ""; any exception deletes the file and also gives "".
     */
    public static String readTextFile(String path) {
        File file = new File(path);

        BufferedInputStream bin = null;
        ByteArrayOutputStream byteOut = null;

        String result = "";
        try {
            if (!file.exists()) {
                return "";
            }

            byte[] buffer = new byte[4096];
            bin = new BufferedInputStream(new FileInputStream(file));
            byteOut = new ByteArrayOutputStream();

            for (int pos = 0; (pos = bin.read(buffer, 0, buffer.length)) > 0; ) {
                byteOut.write(buffer, 0, pos);
            }
            if (byteOut.size() > 0) {
                byte[] output = byteOut.toByteArray();
                output = ZipUtil.decompress(output);
                result = new String(output, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
            return "";
        } finally {
            FILE.close(bin);
            FILE.close(byteOut);
        }
        return result;
    }

    /**
     * Deletes everything inside path but not path itself: listFiles hands each entry to
     * DeleteFilter, whose accept deletes it and recurses here for directories; the returned array
     * is discarded.
     */
    public static void deleteRecursively(File path) throws IOException {
        path.listFiles(new DeleteFilter());
    }
}
