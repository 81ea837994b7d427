/*
 * Uploads collected behavior log files to the behavior upload URL, one framed packet per request.
 * run first loads the stored names of files that could not be deleted, then lists the log
 * directory through LogFileFilter, which fills uploadCandidates and leftoverFiles on this object
 * as a side effect. Leftover .iz archives are resent one by one; only when there are none are
 * candidate logs batched, zipped into a new .iz archive and sent. After a successful send the sent
 * files are deleted, and names that fail to delete are appended to a preference so later scans
 * skip them.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorLogUploader implements Runnable {

	/**
	 * Preference key holding comma-separated names of files whose deletion failed; the constructor
	 * appends a positive scene, so scene 3 gives "deleteFailfiles3".
	 */
	private String failedFilesKey = "deleteFailfiles";

	List<File> uploadCandidates;

	/**
	 * Default of 5120 bytes; smaller .sjbd files are not queued for upload.
	 */
	long minFileSize = 5 * 1024;

	/**
	 * Parsed from failedFileNamesRaw in run and read by LogFileFilter; stays null when nothing is
	 * stored.
	 */
	List<String> failedFileNames;

	private String failedFileNamesRaw;

	private EventConfig config;

	/**
	 * .iz archives found on disk by the filter, left from earlier runs that did not delete them.
	 */
	List<File> leftoverFiles;

	/**
	 * Source logs packed into the current archive; they are removed together with it after a
	 * successful send.
	 */
	private List<File> uploadTempFiles;
	
	public BehaviorLogUploader(){}

	public BehaviorLogUploader(EventConfig config) {
		this.config = config;
		if (this.config != null) {
			if (this.config.getScene() > 0) {
				failedFilesKey += this.config.getScene();
			}
			this.minFileSize = this.config.getMinFileSize();
		}
	}

	@Override
	public void run() {
		// Loaded before the scan because the filter consults failedFileNames while it runs.
		failedFileNamesRaw = SPHelperTemp.getInstance().getString(failedFilesKey, "");
		if (!StringUtil.isEmpty(failedFileNamesRaw)) {
			String[] split = failedFileNamesRaw.split(",");
			if (split != null && split.length > 0) {
				failedFileNames = Arrays.asList(split);
			}
		}
		File logDir;
		if (config != null && !TextUtils.isEmpty(config.getLogPath())) {
			logDir = new File(config.getLogPath());
		} else {
			logDir = new File(BEvent.sLogPath);
		}
		// The scan must run first since it fills both lists; when leftovers exist, new candidates
		// wait for a later run.
		if (logDir.exists() && logDir.isDirectory()) {
			scanLogFiles(logDir);
			if (leftoverFiles != null && !leftoverFiles.isEmpty()) {
				for (File file : leftoverFiles) {
					LOG.d("have leveFile::" + file.getName());
					uploadFile(file, false);
				}
			} else if (uploadCandidates != null && !uploadCandidates.isEmpty()) {
				prepareUploadFiles();
			}
		}
	}

	private void prepareUploadFiles() {
		LOG.d("prepareUploadFile...");
		if (uploadTempFiles == null) {
			uploadTempFiles = new ArrayList<File>();
		}
		long totalSize = 0;
		// The first file is always added even if it alone exceeds singleUploadSize; with a limit
		// of 100 KB and files of 60, 30 and 40 KB, the running totals are 60, 90 and 130, so only
		// the first two are packed.
		for (File f : uploadCandidates) {
			totalSize += f.length();
			if (totalSize > EventConstants.singleUploadSize && !uploadTempFiles.isEmpty()) {
				break;
			}
			LOG.d("mUploadTempFiles add::" + f.getName());
			uploadTempFiles.add(f);
		}
		// compressFiles returns null on failure, which uploadFile rejects at its first check.
		File zipFile = compressFiles();
		uploadFile(zipFile, true);
	}

	@SuppressWarnings("resource")
	private void uploadFile(File file, boolean isTemp) {
		if (file == null || !file.exists() || file.length() <= 0) {
			return;
		}
		BufferedInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			// A net type of -1 counts as no network; the temp source logs are still removed
			// because the archive holds their content and stays on disk as a leftover for the next
			// run.
			if (Device.getNetType() == -1) {
				if (isTemp) {
					removeTempFiles();
				}
				if (config != null && config.getUploadListener() != null) {
					config.getUploadListener().onUploadFailed();
				}
				return;
			}
			HttpPoster httpPoster = new HttpPoster(1);
			out = new ByteArrayOutputStream();
			in = new BufferedInputStream(new FileInputStream(file));
			int read = -1;
			byte[] buffer = new byte[4096];
			// The whole file is read into memory before framing.
			while ((read = in.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, read);
			}
			String topic;
			if (config != null && !TextUtils.isEmpty(config.getTopic())) {
				topic = config.getTopic();
			} else {
				topic = app.upload2.AppTopics.USER_BEHAVIOR;
			}
			buffer = buildPacket(topic, out.toByteArray());
			httpPoster.setRawBody(buffer);
			String uploadUrl = URL.URL_BEHAVIOR_UPLOAD;
			HttpResponse response = httpPoster.sendRequest(uploadUrl);
			// Success needs both HTTP 200 and a JSON code of 0.
			if (response != null && response.statusCode == 200) {
				String body = response.body;
				JSONObject object = new JSONObject(body);
				if (object.optInt("code", -1) == 0) {
					LOG.d("uploadZipFile success");
					removeFile(file);
					if (isTemp) {
						removeTempFiles();
					}
					// BEvent.trigUploadTimer is invoked unless a listener exists and its
					// onUploadSuccess returns true.
					if (config == null || config.getUploadListener() == null || !config.getUploadListener().onUploadSuccess()) {
						BEvent.trigUploadTimer(EventConstants.messageSize, 2, config);
					}
				} else {
					LOG.e("uploadZipFile fail because of return code is not zero");
					if (config != null && config.getUploadListener() != null) {
						config.getUploadListener().onUploadFailed();
					}
				}
			} else {
				LOG.e("uploadZipFile fail because of HTTP code is not 200");
				if (config != null && config.getUploadListener() != null) {
					config.getUploadListener().onUploadFailed();
				}
			}
		} catch (JSONException e) {
			// A body that is not valid JSON is cleaned up like a success: the file and its temp
			// sources are removed.
			removeFile(file);
			if (isTemp) {
				removeTempFiles();
			}
			LOG.e("uploadZipFile fail because of JSONException");
			if (config == null || config.getUploadListener() == null || !config.getUploadListener().onUploadFailed()) {
				BEvent.trigUploadTimer(EventConstants.messageSize, 2, config);
			}
		} catch (FileNotFoundException e) {
			removeFile(file);
			LOG.e("uploadZipFile fail because of FileNotFoundException");
			if (config != null && config.getUploadListener() != null) {
				config.getUploadListener().onUploadFailed();
			}
		} catch (IOException e) {
			// Read or send errors delete the file but leave the temp source logs in place.
			removeFile(file);
			LOG.e("uploadZipFile fail because of IOException");
			LOG.E("http", e.getMessage());
			if (config != null && config.getUploadListener() != null) {
				config.getUploadListener().onUploadFailed();
			}
		} catch (Exception e) {
			LOG.e("uploadZipFile fail because of Exception", e);
			if (config != null && config.getUploadListener() != null) {
				config.getUploadListener().onUploadFailed();
			}
		} finally {
			FILE.close(out);
			FILE.close(in);
		}
	}

	private void removeFile(File file) {
		// Only a failed delete is recorded; names are not recorded for mob_analysis.sjbd.
		if ((file != null && file.exists()) && !file.delete()) {
			if (!file.getName().equals("mob_analysis.sjbd")) {
				String files;
				if (StringUtil.isEmpty(failedFileNamesRaw)) {
					files = file.getName();
				} else {
					files = failedFileNamesRaw + "," + file.getName();
				}
				SPHelperTemp.getInstance().setString(failedFilesKey, files);
				// Keeps the in-memory string in step so several failures in one run accumulate
				// rather than overwrite each other.
				failedFileNamesRaw = files;
			}
		}
	}

	@SuppressWarnings("resource")
	private File compressFiles() {
		File newFile = null;
		ZipOutputStream zipOutputStream = null;
		try {
			String zipPath;
			if (config != null && !TextUtils.isEmpty(config.getLogPath())) {
				// A random UUID in the name keeps each new archive distinct from earlier
				// leftovers.
				zipPath = config.getLogPath() + File.separator + "mob_analysis_" + UUID.randomUUID() + ".iz";
			} else {
				zipPath = BEvent.sLogPath + File.separator + "mob_analysis_" + UUID.randomUUID() + ".iz";
			}
			newFile = new File(zipPath);
			newFile.createNewFile();
			zipOutputStream = new ZipOutputStream(new FileOutputStream(newFile));
			for (int i = 0; i < uploadTempFiles.size(); i++) {
				File file = uploadTempFiles.get(i);
				if (file.exists()) {
					ZipEntry entry = new ZipEntry(file.getName());
					FileInputStream in = new FileInputStream(file);
					XorInputStream xorIn = new XorInputStream(in);
					zipOutputStream.putNextEntry(entry);
					int read;
					byte[] buffer = new byte[4096];
					// With streamEncrypted set, bytes are copied as stored; otherwise they pass
					// through XorInputStream.
					if (EventConstants.streamEncrypted) {
						while ((read = in.read(buffer)) != -1) {
							zipOutputStream.write(buffer, 0, read);
						}
					} else {
						while ((read = xorIn.read(buffer)) != -1) {
							zipOutputStream.write(buffer, 0, read);
						}
					}
					zipOutputStream.closeEntry();
					if (EventConstants.streamEncrypted) {
						in.close();
					} else {
						xorIn.close();
					}
				}
			}
			zipOutputStream.finish();
		} catch (Exception e) {
			// On any error the partial archive is deleted and null is returned.
			if (newFile != null) {
				newFile.delete();
				newFile = null;
			}
			LOG.e("compressFile::" + e);
		} finally {
			Util.close(zipOutputStream);
		}
		return newFile;
	}

	private byte[] buildPacket(String topic, byte[] content) throws IOException {
		String md5 = MD5.getMD5(content);
		String summary = "topic=" + topic + "&messageMD5=" + md5;
		return encodePacket(summary, content);
	}

	// 格式：摘要长度(4字节大端) + 摘要 + 内容长度(4字节大端) + 内容
	private byte[] encodePacket(String summary, byte[] content) throws IOException {
		// getBytes uses the platform default charset.
		byte[] summaryBytes = summary.getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(intToBytes(summaryBytes.length));
		out.write(summaryBytes);
		out.write(intToBytes(content.length));
		out.write(content);
		return out.toByteArray();
	}

	/**
	 * Big-endian: 300 becomes 0x00 0x00 0x01 0x2C.
	 */
	private byte[] intToBytes(int length) {
		byte[] buffer = new byte[4];
		buffer[0] = (byte) (length >>> 24);
		buffer[1] = (byte) (length >>> 16);
		buffer[2] = (byte) (length >>> 8);
		buffer[3] = (byte) (length);
		return buffer;
	}

	private void removeTempFiles() {
		if (uploadTempFiles != null && !uploadTempFiles.isEmpty()) {
			for (File file : uploadTempFiles) {
				removeFile(file);
			}
		}
	}

	private void scanLogFiles(File dir) {
		// The array returned by listFiles is ignored; the filter is used only for its side effects
		// on this object.
		dir.listFiles(new LogFileFilter(this));
	}

}
