package app.upload2;

import android.text.format.DateFormat;

import app.util2.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uploads cached files in size-capped zip batches; each batch is zipped, posted, and on HTTP 200
 * the next batch follows after the delay.
 */
public abstract class CacheUploader {
	private int delay;
	public long maxAge;
	public long maxBytes;
	private List<File> files;
	private String url;
	private String filePath;
	private int retainDays;
	private String topic;

	public void configure(String topic, String url, long maxAge, int delay, String filePath, int retainDays) {
		this.url = url;
		this.maxAge = maxAge;
		this.delay = delay;
		// maxBytes starts at 0, and packFiles stops at the first file that pushes the running
		// total past it, so the public field must be set before uploading for any batch to form.
		this.maxBytes = 0;
		this.filePath = filePath;
		this.retainDays = retainDays;
		this.topic = topic;
	}

	/**
	 * 返回待上传的文件列表
	 */
	protected abstract List<File> listFiles();

	/**
	 * Expired files are deleted before packing so they are never sent; exceptions are only logged.
	 */
	protected void uploadPending() {
		try {
			files = listFiles();
			removeExpired();
			packFiles(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadFile(String zipFile) {
		File file = null;
		BufferedInputStream inStream = null;
		try {
			file = new File(zipFile);
			if (!file.exists()) {
				return;
			}
			int len = 0;
			byte[] buffer = new byte[4096];
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			inStream = new BufferedInputStream(new FileInputStream(file));
			// The whole zip is held in memory before posting.
			while ((len = inStream.read(buffer, 0, buffer.length)) > 0)
				outputstream.write(buffer, 0, len);
			if (outputstream.size() > 0 && !FileUtils.isEmptyString(url)) {
				HttpClient client = new HttpClient();
				int result = client.sendPost(this.topic, url, outputstream.toByteArray());
				if (result == 200) {
					if (file.exists() || file.length() <= 0) {
						file.delete();
					}

					if (files != null && !files.isEmpty()) {
						Thread.sleep(delay);
						// Each successful batch packs the next one into the same zip path, so call
						// depth grows with the batch count; it ends when the list empties or a
						// post does not return 200.
						packFiles(zipFile); // 递归
					}
				}
			}
			outputstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void packFiles(String zipFile) {
		try {
			int len = 0;
			if (files != null)
				len = files.size();
			if (len == 0) {
				return;
			}
			long contentLength = 0;
			List<File> readyToZip = new ArrayList<File>();
			List<File> zipped = new ArrayList<File>();
			// Example: maxBytes 100 and sizes 40, 50, 30 give totals 40, 90, 120, so the first two
			// go and the third waits; a first file above maxBytes gives an empty batch and nothing
			// is sent.
			for (int i = 0; i < len; i++) {
				File f = files.get(i);
				contentLength = contentLength + f.length();
				if (contentLength > maxBytes) {
					break;
				}
				readyToZip.add(f);
				zipped.add(f);
			}
			len = zipped.size();
			File zip = null;
			for (int i = 0; i < len; i++) {
				zip = zipped.get(i);
				// Batched files leave the list so the next round starts after them.
				files.remove(zip);
			}
			if (readyToZip == null || readyToZip.size() == 0) {
				return;
			}
			File f = new File(zipFile);
			// Removing the old zip keeps a stale archive from being uploaded if zipping writes
			// nothing.
			if (f.exists()) {
				f.delete();
			}
			FileUtils.zipFiles(readyToZip, zipFile);
			f = new File(zipFile);
			if (f.exists() && f.length() > 0) {
				uploadFile(zipFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取日期
	 */
	private int toDateInt(long ptime) {
		Date date = new Date(ptime);
		String dateString = DateFormat.format("yyyyMMdd", date).toString();
		return Integer.parseInt(dateString);
	}

	/**
	 * 获取今天
	 */
	private int today() {
		Date date = new Date();
		String dateString = DateFormat.format("yyyyMMdd", date).toString();
		return Integer.parseInt(dateString);
	}

	/**
	 * 移除过期文件
	 */
	private void removeExpired() {
		int len = 0;
		if (files != null)
			len = files.size();
		// A retainDays of zero or less turns expiry off.
		if (retainDays <= 0 || len == 0) {
			return;
		}
		int day = today();
		List<File> expired = new ArrayList<File>();
		File af;
		for (int i = 0; i < len; i++) {
			af = files.get(i);
			// retainDays is added to the yyyyMMdd number, not to a calendar date.
			if (toDateInt(af.lastModified()) + retainDays <= day && af.exists()) {
				af.delete();
				expired.add(af);
			}
		}
		File f;
		int size = expired.size();
		for (int i = 0; i < size; i++) {
			f = expired.get(i);
			files.remove(f);
		}
	}
}
