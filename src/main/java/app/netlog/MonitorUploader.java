package app.netlog;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.CipherUtils;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.upload2.AppTopics;
import app.upload2.HttpClient;
import app.util2.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.SecretKey;

public class MonitorUploader {

	private static final String LOG_TAG = "MonitorUploader";
	private static final String CHARSET = "utf-8";

	private static final String EMPTY = "";
	private static final String ZIP_FILE_NAME = "menc.zip";
	private static final String LOG_DATA_ENTRY = "LogData";
	private static final String META_DATA_ENTRY = "MetaData";
	private static final int MAX_FILES = 2;

	private String metaData;

	private LogWriterThread queueHandler;

	public MonitorUploader() {
		queueHandler = APP.getMonitorQueueHandler();
	}

	public void upload(String data) {
		this.metaData = data;

		String toSrcFilePath = PATH.getCacheDirInternal() + EMPTY;
		String toDstFilePath = PATH.getCacheDir() + ZIP_FILE_NAME;
		try {
			queueHandler.flushAndWait();
			List<File> files = findLogFiles();
			if (files == null || files.isEmpty()) {
				return;
			}
			Collections.sort(files, new FileNameComparator(this));
			int size = files.size();
			int count = (size > MAX_FILES) ? MAX_FILES : size;
			List<File> upload_files = files.subList(size - count, size);
			if (!zipLogFiles(upload_files, toSrcFilePath)) {
				return;
			}
			if (!transformFile(toSrcFilePath, toDstFilePath)) {
				return;
			}
			uploadFile(toDstFilePath);
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			queueHandler.release();
			FILE.delete(toSrcFilePath);
			FILE.delete(toDstFilePath);
		}
	}

	private List<File> findLogFiles() {
		List<File> ret = null;
		File dir = new File(PATH.getMonitorLogPath());
		if (dir.exists()) {
			ret = new ArrayList<File>();
			dir.listFiles(new ReadableFileCollector(this, ret));
		}
		return ret;
	}

	private void uploadFile(String path) {
		String url = URL.URL_LOG_AGENT;
		String topic = AppTopics.NETWORKING_EXCEPTION;
		byte[] block = new byte[4096];

		BufferedInputStream bin = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				return;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bin = new BufferedInputStream(new FileInputStream(file));
			while (true) {
				int len = bin.read(block, 0, 4096);
				if (len <= 0) {
					break;
				}
				baos.write(block, 0, len);
			}

			if (baos.size() <= 0) {
				LOG.E(LOG_TAG, "Upload empty data!");
				return;
			}

			if (FileUtils.isEmptyString(url)) {
				LOG.E(LOG_TAG, "Upload url error!");
				return;
			}
			HttpClient httpClient = new HttpClient();
			int statusCode = httpClient.sendPost(topic, url, baos.toByteArray());
			if (statusCode == 200) {
				LOG.E(LOG_TAG, "Upload success!");
			} else {
				LOG.E(LOG_TAG, "Upload fail!");
			}
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bin != null) {
					bin.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	private boolean zipLogFiles(List<File> files, String toPath) {
		ZipOutputStream zout = null;
		BufferedInputStream bin = null;
		boolean ret = true;
		try {
			int index = 0;
			byte[] block = new byte[4096];
			zout = new ZipOutputStream(new FileOutputStream(toPath));
			zout.putNextEntry(new ZipEntry(LOG_DATA_ENTRY));
			for (File f : files) {
				LOG.E("LOG", "Write File:" + f.getAbsolutePath());
				bin = new BufferedInputStream(new FileInputStream(f), 1024 * 4);
				while ((index = bin.read(block)) != -1) {
					zout.write(block, 0, index);
				}
				zout.flush();
			}
			zout.putNextEntry(new ZipEntry(META_DATA_ENTRY));
			zout.write(metaData.getBytes(CHARSET));
			zout.flush();
			zout.closeEntry();
		} catch (Exception e) {
			ret = false;
		} finally {
			FILE.close(zout);
			FILE.close(bin);
		}

		return ret;
	}

	private boolean transformFile(String srcPath, String dstPath) throws Exception {
		SecretKey key_secret = CipherUtils.generateKey(EMPTY);
		return CipherUtils.encryptFile(key_secret, srcPath, dstPath);
	}

}
