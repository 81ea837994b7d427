/*
 * Calls the Youdao note open API with an OAuth access token. createNote sends the note fields with
 * an Authorization header built from the consumer key and the token. fetchUser posts the token as
 * a form field to the user endpoint. Replies go to CreateNoteCallback or UserFetchCallback, which
 * read listener and parseErrorCode from here.
 */
package youdao;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.CachingHttpTask;

import oauth.AccessToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有道云笔记
 */
class NoteUploader {

	private final static String CREATE_NOTE_URL = "https://note.youdao.com/yws/open/note/create.json";
	private final static String USER_URL = "https://note.youdao.com/yws/open/user/get.json";

	private String consumerKey;
	private AccessToken token;

	/**
	 * Package-visible so the callbacks can reach it; when it is null, results are dropped.
	 */
	ExportListener listener;

	public NoteUploader(AccessToken token, String consumerKey) {
		this.token = token;
		this.consumerKey = consumerKey;
	}

	public void setToken(AccessToken token) {
		this.token = token;
	}

	public void setListener(ExportListener listener) {
		this.listener = listener;
	}

	public void fetchUser() {
		// A missing or invalid token asks the listener for reauthorization and makes no network
		// call.
		if (token == null || !token.isValid()) {
			if (listener != null) {
				listener.onExportStatus(true);
			}
			return;
		}

		final String access = token.getAccessToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("oauth_token", access);

		CachingHttpTask task = new CachingHttpTask(new UserFetchCallback(this));
		task.post(USER_URL, params);
	}

	public void createNote(String source, String author, String title, String content) {
		if (token == null || !token.isValid()) {
			if (listener != null) {
				listener.onExportStatus(true);
			}
			return;
		}
		final String access = token.getAccessToken();

		Map<String, String> params = new HashMap<String, String>();

		params.put("source", source);
		params.put("author", author);
		params.put("title", title);
		params.put("content", content);
	
		Map<String, String> headers = new HashMap<String, String>();
		// With key K and token T the header reads: OAuth oauth_consumer_key="K", oauth_token="T";
		// both values are inserted as they are.
		headers.put("Authorization", "OAuth oauth_consumer_key=\"" + consumerKey + "\", oauth_token=\"" + access + "\"");
		
		CachingHttpTask task = new CachingHttpTask(new CreateNoteCallback(this));
		task.sendRequestWithHeaders(CREATE_NOTE_URL, headers, params);
	}

	/**
	 * 读取返回 JSON 中的 "error" 错误码，解析失败时返回 0
	 */
	public int parseErrorCode(String result) {
		// Stays 0 when the body is not JSON or lacks an integer "error", since getInt throws
		// JSONException in that case.
		int errorCode = 0;
		try {
			JSONObject jsonObj = new JSONObject(result);
			errorCode = jsonObj.getInt("error");
			LOG.E("", errorCode + ",msg:" + jsonObj.optString("message"));
		} catch (JSONException e) {
			LOG.E("", "" + result);
		}
		return errorCode;
	}
}
