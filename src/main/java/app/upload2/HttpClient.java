package app.upload2;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.tools.StringUtil;

import app.neterror.NetworkErrorUploader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Posts a framed body: 4-byte length and form-style meta text, then 4-byte length and the raw
 * payload.
 */
public class HttpClient {
	private static final String TOPIC_KEY = "topic";
	private static final String MD5_KEY = "messageMD5";
	private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int SO_TIMEOUT = 20000;
	private String extraParams = null;

	public HttpClient() {
		params = new ArrayMap<String, String>();
	}

	private ArrayMap<String, String> params;

	public void addParam(String key, String value) throws IOException {
		// Pairs are joined as key=value&, so these characters would split a pair.
		if (key.indexOf("=") > 0 || key.indexOf("&") > 0 || value.indexOf("=") > 0 || value.indexOf("&") > 0) {
			throw new IOException("The parameter can not has '=' or '&'");
		}
		params.put(key, value);
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	/**
	 * 按照传入的URL和Topic投递数据
	 *
	 * @param topic
	 * @param url
	 * @param data
	 * @return HTTP状态码，出错时返回0
	 * @throws Exception
	 */
	public int sendPost(String topic, String url, byte[] data) throws Exception {
		// Returns the status code, or 0 on any Throwable; params are cleared only on that failure
		// path.
		int result = 0;
		try {
			HttpUriRequest request;
			HttpPost post;
			org.apache.http.client.HttpClient httpClient = createClient();
			request = new HttpPost(url);
			post = (HttpPost) request;
			byte[] body = buildBody(topic, data);
			request.setHeader(HTTP.CONTENT_TYPE, CONTENT_TYPE);
			ByteArrayEntity entity = new ByteArrayEntity(body);
			post.setEntity(entity);

			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			return statusCode;
		} catch (Throwable e) {
			e.printStackTrace();
			clearParams();
		}
		return result;
	}

	public String postForBody(String topic, String url, byte[] data) throws Exception {
		String result = null;
		try {
			HttpUriRequest request;
			HttpPost post;
			org.apache.http.client.HttpClient httpClient = createClient();
			request = new HttpPost(url);
			post = (HttpPost) request;
			byte[] body = buildBody(topic, data);
			request.setHeader(HTTP.CONTENT_TYPE, CONTENT_TYPE);
			ByteArrayEntity entity = new ByteArrayEntity(body);
			post.setEntity(entity);

			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				result = readBody(response);
			} else {
				if (!StringUtil.isBlank(url)) {
					// Only URLs with this path have their failures recorded.
					if (url.contains("log_agent/pflog?user_id=")) {
						NetworkErrorUploader.getInstance().recordHttpError(url, null, statusCode);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!StringUtil.isBlank(url)) {
				if (url.contains("log_agent/pflog?user_id=")) {
					NetworkErrorUploader.getInstance().recordHttpError(url, e, 0);
				}
			}
		}
		return result;
	}

	/**
	 * 获取httpclient
	 */
	private org.apache.http.client.HttpClient createClient() {
		org.apache.http.client.HttpClient httpClient;
		try {
			// Any setup exception falls back to a default client without the timeouts below.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			SSLSocketFactory sf = new TrustingSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			// Connect timeout 5 s, read timeout 20 s; the same params object goes to
			// DefaultHttpClient.
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
			httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	private void clearParams() {
		params.clear();
	}

	private byte[] buildBody(String topic, byte[] content) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			sb.append(key).append("=").append(params.get(key)).append("&");
		}
		if (!StringUtil.isEmpty(extraParams)) {
			sb.append(extraParams).append("&");
		}
		// Topic and digest come last, e.g. "a=1&topic=t&messageMD5=" followed by 32 hex
		// characters.
		sb.append(TOPIC_KEY).append("=").append(topic).append("&").append(MD5_KEY).append("=").append(md5Hex(content));
		return encodePacket(sb.toString(), content);
	}

	/**
	 * The 16-byte MD5 digest becomes 32 lowercase hex characters.
	 */
	private String md5Hex(byte[] bytes) throws IOException {
		byte[] hash;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bytes);
			hash = md5.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("Can't find algorithm of MD5!");
		}
		StringBuffer hashsb = new StringBuffer();
		for (byte b : hash) {
			hashsb.append(toHex(b, 2));
		}
		return hashsb.toString();
	}

	/**
	 * Masking with 0xFF maps negative bytes into 0..255, e.g. -1 gives "ff"; 10 gives "a", padded
	 * to "0a".
	 */
	private String toHex(byte value, int len) {
		String hex = Integer.toHexString(value & 0xFF);
		if (hex.length() < len) {
			for (int i = 0; i < len - hex.length(); i++) {
				hex = "0" + hex;
			}
		}
		return hex;
	}

	private byte[] encodePacket(String meta, byte[] data) throws IOException {
		// getBytes uses the platform charset, and the length written counts bytes, not characters.
		byte[] metaData = meta.getBytes();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.write(intToBytes(metaData.length));
		os.write(metaData);

		os.write(intToBytes(data.length));
		os.write(data);
		return os.toByteArray();
	}

	/**
	 * Big-endian: 300 becomes 00 00 01 2C.
	 */
	private byte[] intToBytes(int v) {
		byte b1 = (byte) (v >>> 24);
		byte b2 = (byte) (v >>> 16);
		byte b3 = (byte) (v >>> 8);
		byte b4 = (byte) v;
		return new byte[]{b1, b2, b3, b4};
	}

	private String readBody(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		InputStream is = null;
		try {
			is = entity.getContent();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int read;
			Header encode = response.getFirstHeader("Content-Encoding"); // 获取编码
			// Gzip is detected by a case-insensitive substring match on Content-Encoding.
			if (encode != null && encode.getValue().toLowerCase().indexOf("gzip") > -1) {
				is = new GZIPInputStream(is);
			}
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
			// The body is decoded with the platform charset.
			return new String(os.toByteArray());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	static String randomToken() {
		long now;
		StringBuffer buffer = new StringBuffer();
		for (int i = 1; i < 12; i++) {
			now = System.currentTimeMillis() + i;
			if (now % 3 == 0) {
				buffer.append((char) now % 9); // 数字
			} else if (now % 3 == 1) {
				buffer.append((char) (now % 26 + 0x41)); // 大写
			} else {
				buffer.append((char) (now % 26 + 0x61)); // 小写
			}
		}
		return buffer.toString();
	}

	/**
	 * Sockets come from a TLS SSLContext initialised with the default key and trust managers.
	 */
	static class TrustingSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TrustingSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
