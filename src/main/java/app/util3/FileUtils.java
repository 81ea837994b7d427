/*
 * Static java.io helpers for existence and size checks, reading a whole file as UTF-8, writing
 * bytes to a path, renaming with overwrite and quiet closing. String-path methods other than
 * writeBytes treat an empty or null path as failure (false, 0 or null), and I/O errors become
 * return values rather than exceptions.
 */
package app.util3;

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
	 * Null is ignored and a close failure is only printed, so callers can use it inside finally
	 * blocks.
	 */
	public static final void closeQuietly(Closeable stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean deleteFile(String filePath) {
		boolean deleted = false;

		if (!TextUtils.isEmpty(filePath)) {
			File tFile = new File(filePath);
			// Directories are never deleted; the result is whatever File.delete reports.
			if (tFile.isFile() && tFile.exists()) {

				deleted = tFile.delete();
			}
		}

		return deleted;
	}

	public static boolean isFileExists(String fileName) {
		boolean exists = false;
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			if (!file.isDirectory() && file.exists()) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param fileName
	 *            文件名
	 * @return 文件内容
	 */
	public static String readTextFile(final String fileName) {
		if (TextUtils.isEmpty(fileName))
			return null;
		File file = new File(fileName);
		return readFileText(file);
	}

	/**
	 * Returns null for a missing file, an empty file (output size 0) or any read error; otherwise
	 * it copies in 4 KiB blocks and decodes all bytes as UTF-8.
	 */
	public static String readFileText(File file) {
		String content = null;
		if (file.isFile() && file.exists()) {
			BufferedInputStream bis = null;
			ByteArrayOutputStream output = null;
			try {
				output = new ByteArrayOutputStream();
				bis = new BufferedInputStream(new FileInputStream(file));

				byte[] buffer = new byte[4 * 1024];
				int readLen = 0;
				while ((readLen = bis.read(buffer, 0, buffer.length)) > 0) {
					output.write(buffer, 0, readLen);
				}
				if (output.size() > 0) {
					content = new String(output.toByteArray(), "UTF-8");
				}
			} catch (Exception e) {
				content = null;
			} finally {
				closeQuietly(bis);
				closeQuietly(output);
			}
		}
		return content;
	}

	public static long getFileSize(String filePath) {
		long size = 0;
		if (!TextUtils.isEmpty(filePath)) {
			File tFile = new File(filePath);
			if (tFile.isFile())
				size = tFile.length();
		}
		return size;
	}

	public static boolean writeBytes(byte[] buf, String savepath) {
		OutputStream bos = null;
		File file = null;
		try {
			// An existing file is deleted and a missing one created first; FileOutputStream then
			// creates or truncates it, so the file ends up holding exactly buf. Any exception,
			// including a null path, returns false.
			file = new File(savepath);
			if (file != null && file.exists())
				file.delete();
			else
				file.createNewFile();

			bos = new BufferedOutputStream(new FileOutputStream(savepath));

			bos.write(buf);
			bos.flush();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把源文件命名为指定名称
	 * 
	 * @param srcPath
	 *            源文件路径
	 * @param destPath
	 *            目标文件路径
	 * @return 命名是否成功
	 */
	public static boolean renameFile(String srcPath, String destPath) {
		boolean renameState = false;
		if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(destPath)) {
			// 如果目标文件已存在，则先删除
			deleteFile(destPath);

			File srcFile = new File(srcPath);
			File destFile = new File(destPath);

			// getParentFile is null for a bare file name, so destPath must include a directory.
			File p = destFile.getParentFile();
			if (!p.exists()) {
				p.mkdirs();
			}

			// The result is File.renameTo's own success flag; the destination was already cleared
			// above.
			renameState = srcFile.renameTo(destFile);
		}
		return renameState;
	}
}
