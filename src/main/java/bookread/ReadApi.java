/*
 * Requests one chapter's read data over a cached HTTP channel and reports the outcome through a
 * ReadCallback. requestChapter builds the URL and gives the channel a ReadResponseHandler. That
 * handler later calls back into parseResponse and the callback field, so the callback passed to
 * the constructor receives the result.
 */
package bookread;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.net.CacheHttpChannel;

public class ReadApi {

	public static final String READ_URL = URL.URL_BASE_PHP + "/zybk/api/book/read";

	/**
	 * May be null; the response handler checks it before each call.
	 */
	ReadCallback callback;

	public ReadApi(ReadCallback callback) {
		this.callback = callback;
	}

	public void requestChapter(String bookId, String chapterId) {

		CacheHttpChannel channel = new CacheHttpChannel();

		channel.setEventListener(new ReadResponseHandler(this));
		channel.requestString(buildRequestUrl(bookId, chapterId), 2, 1);
	}

	private String buildRequestUrl(String bookId, String chapterId) {
		StringBuilder builder = new StringBuilder(READ_URL);
		builder.append("?bid=").append(bookId);
		// A null or empty chapterId becomes an empty value, so the query always carries a
		// chapterId parameter, e.g. "?bid=12&chapterId=".
		chapterId = TextUtils.isEmpty(chapterId) ? "" : chapterId;
		builder.append("&chapterId=").append(chapterId);

		return URL.appendURLParam(builder.toString());
	}

	public interface ReadCallback {
		void onSuccess(BookVipInfo info);
		void onError();
	}

	/**
	 * Returns null when JSON parsing throws; the handler still passes that null to onSuccess.
	 */
	final BookVipInfo parseResponse(String json) {
		BookVipInfo info = null;
		try {
			info = JsonUtil.parseObject(json, BookVipInfo.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return info;
	}
}
