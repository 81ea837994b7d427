/*
 * Uploads a report directly: upload runs the builder's collect(), reads the archive at
 * getZipPath() into memory, builds a header from report parameters and the archive's MD5, frames
 * header and archive with big-endian length prefixes, and posts the frame. An optional
 * UploadCallback hears the outcome, and NotifyUploader reuses upload after asking the user. The
 * archive is deleted only after the server confirms receipt.
 */
package reportupload;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.repair.HttpPoster;
import com.torbedor.iReader.Platform.Collection.behavior.repair.HttpResponse;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import app.upload2.AppTopics;
import reportcommon.ApiUrls;
import report.ReportBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * zip包上传文件类
 */
public class ZipUploader implements ReportHandler {
	/**
	 * Archive read by the latest upload, kept so deleteZipFile can remove it after a confirmed
	 * upload.
	 */
	private File zipFile;
	private UploadCallback callback;

	public ZipUploader() {
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handle(ReportBuilder report) {
		upload(report);
	}

	protected void upload(ReportBuilder report) {
		Map<String, String> params = report.collect();
		try {
			// 制作数据包
			zipFile = new File(report.getZipPath());
			// If no file exists at the archive path, reading it throws an IOException and the
			// callback reports failure.
			byte[] data = buildRequestBody(params, readFileBytes(zipFile));
			// 上传包
			uploadZip(data);
		} catch (IOException | JSONException e) {
			if (callback != null) {
				callback.onFailure();
			}
			e.printStackTrace();
		}
	}

	private void uploadZip(byte[] data) throws IOException, JSONException {
		// Empty data or a net type of -1 skips the request and reports failure.
		if (data != null && data.length > 0 && (Device.getNetType() != -1)) {
			HttpPoster poster = new HttpPoster(1);
			poster.setRawBody(data);
			HttpResponse response = poster.sendRequest(ApiUrls.getBaseUrl() + "log_agent/pflog");

			// Success needs HTTP 200 and a JSON body whose code is 0; a missing code defaults to
			// -1 and fails, and a body that is not JSON throws back to upload, which also reports
			// failure.
			if (response == null || response.statusCode != 200) {
				APP.showToast(APP.getString(R.string.report_upload_fail));
                LOG.e("uploadZipFile fail because of HTTP code is not 200");
				if (callback != null) {
					callback.onFailure();
				}
				return;
			}

			JSONObject jobject = new JSONObject(response.body);
			int code = jobject.optInt("code", -1);
			if (code == 0) {
				LOG.d("uploadZipFile success");
				deleteZipFile();
				if (callback != null) {
					callback.onSuccess();
				}
			} else {
				APP.showToast(APP.getString(R.string.report_upload_fail));
				LOG.e("uploadZipFile fail because of return code is not zero");
				if (callback != null) {
					callback.onFailure();
				}
			}
		} else if (callback != null) {
			callback.onFailure();
		}
	}

	protected void deleteZipFile() {
		if (zipFile != null) {
			zipFile.delete();
		}
	}

	/**
	 * 读取文件字节
	 */
	private byte[] readFileBytes(File file) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));

		byte[] buffer = new byte[4096];
		int n;
		// Reads the whole file into memory 4 KB at a time.
		while ((n = bis.read(buffer, 0, buffer.length)) > 0) {
			baos.write(buffer, 0, n);
		}

		return baos.toByteArray();
	}

	/**
	 * 制作包
	 */
	private byte[] buildRequestBody(Map<String, String> params, byte[] data) throws IOException {
		// 制作数据头部
		StringBuilder result = new StringBuilder();
		// Header is key=value pairs joined by "&" in a fixed order, topic first and ts last among
		// the fixed keys; a key missing from params is written as the text "null".
		result.append("topic").append("=").append(AppTopics.EXCEPTION).append("&");
		result.append(ReportBuilder.KEY_USER_ID).append("=").append(params.get(ReportBuilder.KEY_USER_ID)).append("&");
		result.append(ReportBuilder.KEY_MODEL_NUMBER).append("=").append(params.get(ReportBuilder.KEY_MODEL_NUMBER))
				.append("&");
		result.append(ReportBuilder.KEY_ANDROID_RELEASE).append("=")
				.append(params.get(ReportBuilder.KEY_ANDROID_RELEASE)).append("&");
		result.append(ReportBuilder.KEY_DEVICE_ID).append("=").append(params.get(ReportBuilder.KEY_DEVICE_ID))
				.append("&");
		result.append(ReportBuilder.KEY_APP_VERSION).append("=").append(params.get(ReportBuilder.KEY_APP_VERSION))
				.append("&");
		result.append(ReportBuilder.KEY_NETWORK).append("=").append(params.get(ReportBuilder.KEY_NETWORK)).append("&");
		result.append(ReportBuilder.KEY_CHANNEL_ID).append("=").append(params.get(ReportBuilder.KEY_CHANNEL_ID))
				.append("&");
		result.append(ReportBuilder.KEY_APP_PLATFORM).append("=").append(params.get(ReportBuilder.KEY_APP_PLATFORM))
				.append("&");
		result.append(ReportBuilder.KEY_SCENE).append("=").append(params.get(ReportBuilder.KEY_SCENE)).append("&");
		result.append(ReportBuilder.KEY_SCENE_REASON).append("=").append(params.get(ReportBuilder.KEY_SCENE_REASON))
				.append("&");
		result.append(ReportBuilder.KEY_BOOK_ID).append("=").append(params.get(ReportBuilder.KEY_BOOK_ID)).append("&");
		result.append(ReportBuilder.KEY_TS).append("=").append(params.get(ReportBuilder.KEY_TS));
		// scene_reason_code is appended only when present, and messageMD5 of the archive bytes
		// always ends the header.
		if (params.get((ReportBuilder.KEY_SCENE_REASON_CODE)) != null) {
			result.append("&").append(ReportBuilder.KEY_SCENE_REASON_CODE).append("=")
					.append(params.get(ReportBuilder.KEY_SCENE_REASON_CODE));
		}
		result.append("&").append("messageMD5").append("=").append(MD5.getMD5(data));

		return buildFrame(result.toString(), data);
	}

	// 帧格式：4字节头部长度 + 头部 + 4字节数据长度 + 数据（大端序）
	private byte[] buildFrame(String header, byte[] data) throws IOException {
		// Encoded with the platform default charset.
		byte[] headerBytes = header.getBytes();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(intToBytes(headerBytes.length));
		baos.write(headerBytes);
		baos.write(intToBytes(data.length));
		baos.write(data);

		return baos.toByteArray();
	}

	/**
	 * Big-endian order: 300 (0x12C) becomes bytes 00 00 01 2C.
	 */
	private byte[] intToBytes(int number) {
		byte[] bytes = new byte[4];

		bytes[0] = (byte) (number >>> 24);
		bytes[1] = (byte) (number >>> 16);
		bytes[2] = (byte) (number >>> 8);
		bytes[3] = (byte) number;

		return bytes;
	}

	/**
	 * Called at most once per upload attempt, with its outcome.
	 */
	public interface UploadCallback {
		public void onSuccess();

		public void onFailure();
	}
}
