/*
 * Exports a title and content to a Youdao note. export stores the text, then uploads at once when
 * a valid stored token exists; otherwise it starts authorization on the UI thread, and
 * AuthCallback later saves the token and calls uploadNote. Results go to a ToastExportListener,
 * which may call startAuthorization once more per export. The app key, secret and redirect name
 * are static and shared by all exporters.
 */
package youdao;

import android.app.Activity;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;

import oauth.AccessToken;
import oauth.TokenStore;

public class YoudaoExporter {
	Activity activity;
	/**
	 * Filled by the constructor whenever any of the three is still null.
	 */
	static String  appKey, appSecret, appName;

	String title;
	String content;
	boolean exporting;

	private ExportListener listener = new ToastExportListener(this);

	public YoudaoExporter(Activity activity) {
		super();
		if (activity == null) {
			throw new IllegalArgumentException("Youdao note exporter <init> params error");
		}
		this.activity = activity;

		if (appKey == null || appSecret == null || appName == null) {
			appKey = ThirdAuthManager.getYoudaoKey(activity, "");
			appSecret = ThirdAuthManager.getYoudaoSecret(activity, "");
			appName = ThirdAuthManager.getYoudaoRedirectUrl(activity, "");
		}
	}

	/**
	 * 导出
	 * 
	 * @param title 标题
	 */
	public void export(String title, String content) throws IllegalArgumentException {
		// Resets the reauthorization guard that ToastExportListener reads, before any upload or
		// authorization of this export.
		exporting = false;
		if (title == null || content == null) {
			throw new IllegalArgumentException("Youdao note Exporter title or content is null");
		}

		this.title = title;
		this.content = content;

		// AuthCallback saves under this same key, so a token stored after authorization is found
		// by the next export.
		final String authKey = "";
		final AccessToken token = TokenStore.loadToken(activity, authKey);
		if (token != null && token.isValid()) {
			uploadNote(token, appKey, this.title, this.content);
		} else {
			startAuthorization();
		}
	}

	final void startAuthorization() {
		// runOnUiThread runs at once when already on the UI thread and otherwise posts there; the
		// dialog must be built on that thread.
		activity.runOnUiThread(new AuthorizeRunnable(this));
	}

	final void uploadNote(AccessToken token, String appKey, String title, String content) {
		APP.showToast(R.string.export_start);
		NoteUploader uploader = new NoteUploader(token, appKey);
		uploader.setListener(listener);
		uploader.createNote("http://qr.example/c4j83", "", title, content);
	}
}
