/*
 * Base for views that show one chosen AdCandidate and report on it. Subclasses supply the Context
 * and the report logic. The shared tracking methods take a URL from the placement's action info,
 * fill its placeholders with hashed device identifiers, a timestamp and the user agent, and hand
 * it to AdService with a max_retry extra of 1. reportEvent separately records an event against the
 * ad id in an impression store.
 */
package app.ad.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.ad.ActionInfo;
import app.ad.AdCandidate;
import app.ad.ImpressionStore;

import app.util.HashUtils;
import app.util.PlaceholderUtils;
import app.util.SystemUtils;

import com.torbedor.ad.AdService;

import java.util.Date;
import java.util.Map;

public abstract class AdPresenter
{

	public AdCandidate adEntry;
	public DialogCallback listener;

	public AdPresenter(AdCandidate adEntry)
	{
		this.adEntry = adEntry;
	}

	public void setListener(DialogCallback listener)
	{
		this.listener = listener;
	}

	public abstract void report(int type, Map<String, String> params);

	protected void reportEvent(ImpressionStore impStore, String event)
	{
		// Does nothing without a store, a candidate or an event name.
		if (impStore == null || adEntry == null || TextUtils.isEmpty(event))
		{
			return;
		}

		long currentTime = SystemUtils.getCurrentTimeMillis();
		Date curDate = new Date(currentTime);
		// Keyed by the ad's id, not the placement id, and stamped with the current time from
		// SystemUtils.
		impStore.recordImpression(curDate, adEntry.getAd().getAdId(), event);
	}

	/**
	 * 点击
	 */
	public void trackClick()
	{
		ActionInfo acI = adEntry.getPlacement().getAction();
		// trackClick sends the click URL, and trackShow and trackClose send the show and install
		// URLs. Each is sent only if it is present.
		if (acI.hasClickUrl()) {

			sendReport(acI.getClickUrl());
		}
	}

	/**
	 * 展示
	 */
	protected void trackShow()
	{
		ActionInfo acI = adEntry.getPlacement().getAction();
		if (acI.hasShowUrl()) {
			sendReport(acI.getShowUrl());
		}
	}

	/**
	 * 关闭
	 */
	protected void trackClose()
	{
		ActionInfo acI = adEntry.getPlacement().getAction();
		if (acI.hasInstallUrl()) {
			sendReport(acI.getInstallUrl());
		}
	}

	/**
	 * Returns the ad's id, while getAdId below returns the placement's position id; each returns
	 * null when its part is missing.
	 */
	public String getSourceId()
	{
		if (adEntry != null && adEntry.getAd() != null)
		{
			return adEntry.getAd().getAdId();
		}
		return null;
	}

	public String getAdId()
	{
		if (adEntry != null && adEntry.getPlacement() != null)
		{
			return adEntry.getPlacement().getPosId();
		}
		return null;
	}

	/**
	 * The device id, MAC address and Android id are digested and upper-cased, and each is left out
	 * when its digest is empty. The user agent is URL-encoded.
	 */
	private ArrayMap<String, String> buildReportParams() {
		Context ctx = getContext();
		String deviceId = HashUtils.digestString(SystemUtils.getDeviceId(ctx));
		String macAddress = HashUtils.digestString(SystemUtils.getMacAddress(ctx));
		String androidId = HashUtils.digestString(SystemUtils.getAndroidId(ctx));
		String userAgent = SystemUtils.urlEncode(SystemUtils.getUserAgent(ctx));
		ArrayMap<String, String> replaceValues = new ArrayMap<String, String>();
		replaceValues.put("OS", "Android");
		replaceValues.put("TS", String.valueOf(System.currentTimeMillis()));
		replaceValues.put("UA", userAgent);
		replaceValues.put("IP", "");
		if (!TextUtils.isEmpty(deviceId))
		{
			replaceValues.put("IMEI", deviceId.toUpperCase());
		}
		if (!TextUtils.isEmpty(macAddress))
		{
			replaceValues.put("MAC", macAddress.toUpperCase());
		}
		if (!TextUtils.isEmpty(androidId))
		{
			replaceValues.put("ANDROIDID", androidId.toUpperCase());
		}

		return replaceValues;
	}

	private void sendReport(String reportUrl)
	{
		String trackUrl = PlaceholderUtils.replacePlaceholders(reportUrl, buildReportParams());

		Context ctx = getContext();
		// The service receives the filled URL and a max_retry of 1 under a fixed report action.
		Intent startIntent = new Intent(ctx, AdService.class);
		startIntent.setAction("com.torbedor.ad.report.log");
		startIntent.putExtra("max_retry", 1);
		startIntent.putExtra("url", trackUrl);
		ctx.startService(startIntent);
	}

	protected abstract Context getContext();

}
