/*
 * A small HttpURLConnection client. The caller sets a method and either form fields or a raw body,
 * then calls sendRequest. sendRequest resolves the host through DnsManager, opens a connection
 * with timeouts, writes the body for POST, reads the whole response into memory and wraps it in
 * HttpResponse. Form fields take precedence over a raw body and are sent URL-encoded as UTF-8. An
 * instance keeps its body settings after a request, so it can be sent again.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.tools.Util;
import dns.DnsManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpPoster {

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	public static final String CHARSET_UTF8 = "UTF-8";
	private static final String HEADER_CONTENT_TYPE = "Content-Type";

	/**
	 * Applied separately to connecting and to each read.
	 */
	public static final int TIMEOUT_MS = 5 * 1000;

	private int method = METHOD_GET;
	private ArrayMap<String, String> formParams;
	private boolean gzipEnabled = false;
	private byte[] rawBody;

	public HttpPoster(int method) {
		this.method = method;
	}

	public HttpResponse sendRequest(String url) throws IOException {
		// The order matters: configureMethod writes the body first, then getResponseCode waits for
		// the reply, and only then is the response read.
		URL urlObj = new URL(DnsManager.getInstance().resolveHost(url));
		HttpURLConnection conn = openConnection(urlObj);
		configureMethod(conn, method);
		int responseCode = conn.getResponseCode();
		// A code of -1 means the reply was not valid HTTP.
		if (responseCode == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		byte[] data = readResponse(conn);
		HttpResponse response = new HttpResponse(responseCode, data);
		conn.disconnect();
		return response;
	}

	public void setFormParams(ArrayMap<String, String> formParams) {
		this.formParams = formParams;
	}

	public void setRawBody(byte[] body) {
		this.rawBody = body;
	}

	public void setGzipEnabled(boolean gzipEnabled) {
		this.gzipEnabled = gzipEnabled;
	}

	private HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		return conn;
	}

	private void configureMethod(HttpURLConnection conn, int method) throws IOException {
		switch (method) {
		case METHOD_GET:
			conn.setRequestMethod("GET");
			break;
		case METHOD_POST:
			// When buildBody returns null, this branch sets neither output nor the method.
			byte[] body = buildBody();
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.addRequestProperty(HEADER_CONTENT_TYPE, getContentType());
				if (gzipEnabled) {
					conn.addRequestProperty("content-encoding", "gzip");
				}

				DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
				dataOutputStream.write(body);
				dataOutputStream.close();
			}
			break;
		default:
			throw new IllegalStateException("Unknown method type.");
		}
	}

	/**
	 * For error status codes, HttpURLConnection throws from getInputStream, so those replies reach
	 * the caller as an IOException rather than as a response.
	 */
	private byte[] readResponse(HttpURLConnection conn) throws IOException {
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			is = conn.getInputStream();
			if (is == null) {
				throw new IOException("Could not retrieve inputStream from HttpUrlConnection.");
			}

			byte[] buf = new byte[1024];
			int readLen = 0;
			while ((readLen = is.read(buf)) != -1) {
				bos.write(buf, 0, readLen);
			}
			return bos.toByteArray();
		} finally {
			Util.close(is);
			Util.close(bos);
		}
	}

	/**
	 * Non-empty form params take precedence over rawBody. With neither set, null is returned.
	 */
	private byte[] buildBody() throws UnsupportedEncodingException {
		if (formParams != null && formParams.size() > 0) {
			return encodeForm(formParams, CHARSET_UTF8);
		}
		if (rawBody != null) {
			return rawBody;
		}
		return null;
	}

	/**
	 * Keys and values are both URL-encoded in the given charset and joined with &, in iteration
	 * order. For example, {"a": "x y", "b": "1"} gives a=x+y&b=1.
	 */
	private byte[] encodeForm(Map<String, String> params, String encoding) throws UnsupportedEncodingException {
		StringBuilder encodedParams = new StringBuilder();
		Iterator iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
			if (encodedParams.length() > 0) {
				encodedParams.append("&");
			}
			encodedParams.append(URLEncoder.encode(entry.getKey(), encoding));
			encodedParams.append('=');
			encodedParams.append(URLEncoder.encode(entry.getValue(), encoding));
		}
		return encodedParams.toString().getBytes(encoding);
	}

	private String getContentType() {
		return "application/x-www-form-urlencoded; charset=" + CHARSET_UTF8;
	}

}
