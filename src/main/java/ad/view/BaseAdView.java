/*
 * Base for ad views that draw an ad candidate into a container inside an activity. showIfReady
 * calls the subclass's loadContent, then buildReportParams, then show, and tells the listener when
 * loading fails. A handler created in the constructor carries the delayed close message back to
 * the listener, and release cancels it.
 */
package ad.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.ad.AdCandidate;
import app.ad.view.AdPresenter;

import java.util.Map;

public abstract class BaseAdView extends AdPresenter {
	/**
	 * Close delay used when the platform's show time is 0; 9999999 ms is about 2.8 hours.
	 */
	public static final int DEFAULT_DURATION_MS = 9999999;
	protected static final int MSG_CLOSE_AD = 100;

	protected Activity activity;
	protected ViewGroup container;
	protected String posId;

	protected Handler handler;

	public BaseAdView(Activity activity, String posId, ViewGroup container, AdCandidate entry) {
		super(entry);

		this.posId = posId;
		this.activity = activity;
		this.container = container;

		// The no-argument Handler constructor binds to the current thread's Looper, so the view
		// must be constructed on a thread that has one, normally the main thread.
		initHandler();
	}

	public abstract void show();

	public abstract void hide();

	public boolean buildReportParams() {
		return true;
	}

	public boolean showIfReady() {
		if (adEntry != null && loadContent()) {
			boolean canShow = buildReportParams();
			if (canShow) {
				show();
			}
			// True means content loaded, even when buildReportParams vetoed showing; only a load
			// failure returns false.
			return true;
		}

		if (listener != null) {
			listener.onLoadAdFailed();
		}
		return false;
	}

	public boolean isShowing() {
		return container != null && container.getVisibility() == View.VISIBLE;
	}

	/** Drops the pending messages and the listener; the ad reports nothing more. */
	public void release() {
		// A null token matches every message, so a close queued by scheduleClose is dropped as
		// well.
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	@Override
	public void report(int type, Map<String, String> requestParams) {
		// Writes into the caller's map, which must be non-null and mutable; the type argument is
		// ignored and "type" is always "0".
		requestParams.put("adid", getSourceId());
		requestParams.put("posid", getAdId());
		requestParams.put("type", String.valueOf(0));
	}

	protected abstract boolean loadContent();

	@Override
	protected Context getContext() {
		return activity;
	}

	protected void onMessage(Message msg) {
	}

	protected void scheduleClose(int delay) {
		handler.sendEmptyMessageDelayed(MSG_CLOSE_AD, delay);
	}

	protected int getDelayMillis() {
		int delay = adEntry.getAd().getPlatform().getShowTime();
		// Only 0 maps to the default; any other value is used as is.
		return delay == 0 ? DEFAULT_DURATION_MS : delay;
	}

	private void initHandler() {
		handler = new AdViewHandler(this);
	}
}
