/*
 * Fetches notices from the server at most once a day and turns the queued notices into system
 * notifications. executeNotices runs behind an hourly gate and shows, from NoticeManager, one
 * operating notice (queue 3), an update or personal notice (queue 2) and one system or app notice
 * (queue 1), then calls scheduleFetch. A fetch runs on a NoticeFetchThread, and its HTTP reply
 * comes back through NoticeFetchCallback to handleResponse. handleResponse clears NoticeManager,
 * refills its queues and stores the request date and a random time of day in SPHelperTemp.
 * shouldFetch reads those two stored values to decide when the next request may go out.
 */
package com.torbedor.iReader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.thirdplatform.push.PushHelper;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.SimpleHttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationScheduler {
	private Context						context						= null;
	/**
	 * Threads that are created but not yet started; startNextFetch removes a thread before
	 * starting it, and handleResponse empties the list.
	 */
	private LinkedList<NoticeFetchThread>	pendingFetches				= null;
	private NotificationManager			notificationManager;
	/**
	 * Set to Util.getCurrDate() for each non-empty reply, and reset to 0 when the server status is
	 * not ok so the day counts as unfetched.
	 */
	private static final String			REQ_DATE_KEY				= "HTTP_REQ_DATE";
	/**
	 * Time of day in milliseconds after which a new day's fetch may run; shouldFetch treats any
	 * value below 10 as unset.
	 */
	private static final String			REQ_DATE_RAND_KEY			= "HTTP_REQ_DATE_RAND";
	/**
	 * Wall-clock milliseconds of the last time canExecuteNow let notices through; -1 lets the
	 * first check pass.
	 */
	private long 						lastCheckTime;

	public NotificationScheduler(Context context){
		this.context = context;
		pendingFetches = new LinkedList<NoticeFetchThread>();
		resetLastCheckTime();
	}
	
	private void resetLastCheckTime() {
		lastCheckTime = -1;
	}

	public synchronized void startNextFetch() {
		// Starts at most one queued fetch per call; the thread leaves the list before it starts,
		// so no NoticeFetchThread is started twice from here.
		if (!pendingFetches.isEmpty()) {
			NoticeFetchThread thread = pendingFetches.poll();
			if (thread != null) {
				thread.startFetch();
			}
		}
	}

	public synchronized void executeNotices() {
		try {
			if (NoticeManager.getInstance().hasAnyItems()) {
				LOG.I("LOG", "-------onExcuteNotice-----");
				// canExecuteNow uses up the hourly slot even when the polled queues turn out
				// empty.
				if(canExecuteNow()) {
					NotificationItem operatingItem = NoticeManager
					        .getInstance().pollItem(3);
					NotificationItem sysItem = NoticeManager.getInstance()
					        .pollItem(1);
					if (operatingItem != null && !operatingItem.equals("")) {
						operatingItem.notificationId = 3;
						showNotification(operatingItem);
						NoticeManager.getInstance().removeItem(3, operatingItem);
					}
					// The update or personal notice goes out between the operating and system
					// notices, each in its own id slot.
					showUpdateNotice();
					if (sysItem != null && !sysItem.equals("")) {
						sysItem.notificationId = 1;
						showNotification(sysItem);
						NoticeManager.getInstance().removeItem(1, sysItem);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs even when nothing was shown or an exception was caught, so every call also
		// considers a fetch.
		scheduleFetch();
	}

	private void scheduleFetch() {
		// A fetch is created only when the stored schedule allows one, no thread is waiting and
		// every queue is empty; handleResponse clears all queues, so notices not yet shown are
		// never lost to a refill.
		if (shouldFetch() && pendingFetches.isEmpty()
		        && NoticeManager.getInstance().hasAnyItems() == false) {
			NoticeFetchThread fetchThread = new NoticeFetchThread();
			pendingFetches.addFirst(fetchThread);
		}
		if (!pendingFetches.isEmpty()) {
			startNextFetch();
		}
	}

	public synchronized void setNotificationManager(
	        NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}

	private boolean shouldFetch() {
		int lastReq = SPHelperTemp.getInstance().getInt(REQ_DATE_KEY, 0);
		// When the last reply gave a non-zero NextLoginTime and that value plus the stored request
		// date is below the current date, no fetch is made.
		if (NoticeManager.getInstance().getNextLoginTime() != 0) {
			if (NoticeManager.getInstance().getNextLoginTime() + lastReq < Util
			        .getCurrDate())
				return false;
		}
		Date currtime = new Date();
		int h = currtime.getHours();
		int m = currtime.getMinutes();
		// Only a day with no recorded request can fetch, and only after the time of day passes the
		// stored threshold.
		if (!Util.isToday(lastReq)) {
			int curtime = toMillis(h, m);
			int randtime = SPHelperTemp.getInstance()
			        .getInt(REQ_DATE_RAND_KEY, 0);
			// With no stored threshold (default 0), the current time of day is stored and this
			// call declines. For example, first seen at 14:20 stores 51,600,000, and a later call
			// from 14:21 on a day without a request returns true.
			if (randtime < 10) {
				SPHelperTemp.getInstance().setInt(REQ_DATE_RAND_KEY, curtime);
			} else {
				if (curtime > randtime) { return true; }
			}
		}
		return false;
	}

	private void showUpdateNotice() {
		try {
			LinkedList<NotificationItem> queue = NoticeManager.getInstance()
			        .getQueue(2);
			// Queue 2 holds the personal notices parsed from the Person array.
			int len = queue == null ? 0 : queue.size();
			LinkedList<NotificationItem> updateItems = new LinkedList<NotificationItem>();
			for (int i = 0; i < len; i++) {
				NotificationItem item = queue.get(i);
				if (item.action == 5) {
					updateItems.add(item);
				}
			}
			// All action-5 items are merged into one notification. For example, three items with
			// contents A, B and C give a title formatted with 3 and the content "A B C ", shown
			// under id 2, and then all three are removed from queue 2.
			if (updateItems.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < updateItems.size(); i++) {
					NotificationItem item = updateItems.get(i);
					sb.append(item.content + " ");
				}
				String title = String.format(
				        APP.getString(R.string.hava_update_book),
				        updateItems.size());
				NotificationItem notice = new NotificationItem(title,
				        sb.toString(), 5, "local://CheckUpdateOnline");
				notice.notificationId = 2;
				showNotification(notice);
				NoticeManager.getInstance().removeItems(2, updateItems);
			} else {
				// With no update items, only the head of queue 2 is shown, so one personal notice
				// goes out per call.
				NotificationItem item = NoticeManager.getInstance().pollItem(2);
				if (item != null) {
					item.notificationId = 2;
					showNotification(item);
				}
			}
		} catch (Exception e) {
		}
	}

	private void showNotification(NotificationItem item) {
		PendingIntent pi = null;
		try {
			// Nothing is shown unless push is enabled and allowed today; the item is then consumed
			// by the caller anyway.
			if (PushHelper.isPushEnabled() && PushHelper.canPushToday()
			        && item != null) {
				Intent i = null;
				switch (item.action) {
				case 1: {
					// Action 1 opens the welcome screen on navigation index 0, with the item's URL
					// as the intent data.
					i = new Intent(context, WelcomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("NaviIndex", 0);
					i.putExtras(bundle);
					i.setData(Uri.parse(item.actionUrl));
					break;
				}
				case 2: {
					Uri uri = Uri.parse(item.actionUrl);
					i = new Intent("android.intent.action.VIEW", uri);
					break;
				}
				case 3:
				case 4:
				case 5: {
					Uri uri = Uri.parse(item.actionUrl);
					i = new Intent(context, WelcomeActivity.class);
					i.setData(uri);
					break;
				}				
				case 6: {// 应用页面
					Uri uri = Uri.parse(item.actionUrl);
					i = new Intent(context, WelcomeActivity.class);
					i.setData(uri);
					Bundle b = new Bundle();
					try {
						// The extras JSON carries the keys that parseAppNotices writes; if it
						// lacks Url, the intent keeps only its data and has no extras.
						JSONObject json = new JSONObject(item.extras);
						b.putString("URL", json.getString("Url"));
						b.putInt("Action", 6);
						i.putExtras(b);
					} catch (Exception e1) {
					}
					break;
				}
				case 7: {// 下载软件
					Uri uri = Uri.parse(item.actionUrl);
					try {
						i = new Intent(context, WelcomeActivity.class);
						Bundle b = new Bundle();
						i.setData(uri);
						// The intent is created before the JSON is read, so a parse error still
						// leaves an intent, just without extras.
						JSONObject json = new JSONObject(item.extras);
						b.putString("URL", json.getString("Url"));
						b.putString("FileName", json.optString("FileName", ""));
						b.putString("PackageName",
						        json.optString("PackageName", ""));
						b.putString("ShowName", json.optString("ShowName", ""));
						b.putString("IconURL", json.optString("IconURL", ""));
						b.putString("ApkSize", json.optString("ApkSize", ""));
						b.putString("Id", json.optString("AppId", ""));// 获取id
						b.putInt("Action", 7);
						i.putExtras(b);
					} catch (Exception e) {
						e.printStackTrace();
						LOG.E("devTest", "AccountService.ACTION_APP_DOWN Exception");
					}
					break;
				}
				}
				// The notification id is the request code, so each slot keeps its own PendingIntent,
				// updated with the latest extras; an action outside 1 to 7 leaves the intent null.
				pi = PendingIntent.getActivity(context, item.notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
				boolean withinTime = PushHelper.isWithinPushHours();
				// Default sound plays only within the push hours; outside them the notification
				// uses no defaults and stays silent.
				int options = withinTime ? Notification.DEFAULT_SOUND : 0;
				Notification notification = new NotificationCompat.Builder(
				        context)
				        .setSmallIcon(Util.getNotificationIconId())
				        .setContentTitle(item.title)
				        .setContentText(item.content).setContentIntent(pi)
				        .setTicker(item.title).setAutoCancel(true)
				        .setWhen(System.currentTimeMillis())
				        .setDefaults(options).build();
				// A non-empty content replaces the ticker text that setTicker gave from the title.
				if (!TextUtils.isEmpty(item.content)) {
					notification.tickerText = item.content;
				}
				// The id is the slot (1 system or app, 2 personal or update, 3 operating), so a
				// new notice replaces any earlier one in the same slot.
				notificationManager.cancel(item.notificationId);
				notificationManager.notify(item.notificationId, notification);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private int toMillis(int h, int m) {
		// Milliseconds since midnight; 23:59 gives 86,340,000, well inside int range.
		return h * 60 * 60 * 1000 + m * 60 * 1000;
	}

	// Random time of day between 01:01:00 and 06:59:59, in milliseconds.
	private int randomFetchDelay() {
		int h = 0, m = 0;
		try {
			// Both strings are parsed in the default time zone, the same zone getHours reads, so a
			// random instant between them has an hour of 1 to 6.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			String str1 = "01:01:00";
			String str2 = "06:59:59";
			Date d1 = sdf.parse(str1), d2 = sdf.parse(str2);
			if (d1.getTime() < d2.getTime()) {
				Date temp = new Date(randomBetween(d1.getTime(), d2.getTime()));
				h = temp.getHours();
				m = temp.getMinutes();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// h stays 0 only when parsing failed, because any successful pick has an hour of 1 to 6.
		// The fallback draws an hour of 1 to 6 and a minute of 1 to 58.
		if (h == 0) {
			Random rand = new Random();
			h = rand.nextInt(6) + 1;
			m = rand.nextInt(58) + 1;
		}
		return toMillis(h, m);
	}

	private static long randomBetween(long d1, long d2) {
		// Redraws whenever the value lands on either bound, so the result lies strictly between
		// them.
		long r = d1 + (long) (Math.random() * (d2 - d1));
		if (r == d1 || r == d2) {
			return randomBetween(d1, d2);
		}
		return r;
	}

	private boolean canExecuteNow() {
		boolean can = false;
		Date currtime = new Date();
		int nowHour = currtime.getHours();
		// This test holds for every hour getHours returns (0 to 23), so the result depends only on
		// the hourly gate below.
		if (nowHour >= 0 && nowHour <= 24) {
			can = true;
		}
		// Returns true and records the time when at least 3,600,000 ms have passed since the last
		// true result; otherwise returns false without touching the timestamp.
		if(can && System.currentTimeMillis() - lastCheckTime >= 60 * 60 * 1000L){
			lastCheckTime = System.currentTimeMillis();
		} else {
			can = false;
		}
		return can;
	}

	/**
	 * One-shot fetch: startFetch starts the thread, run sends the request, and handleResponse
	 * receives the reply through NoticeFetchCallback.
	 */
	class NoticeFetchThread extends Thread {

		public void startFetch()
		{
			start();
		}

		public void run() {
			String noticeUrl = URL.URL_SERVICE_NOTICE;
			// The app's package name goes in as a query parameter, and it is empty when there is
			// no context.
			String packageName = context == null ? "" : context
			        .getPackageName();
			if (packageName != null) {
				noticeUrl += ("&package=" + packageName);
			} else {
				noticeUrl += "&package=";
			}

			SimpleHttpRequest simpleHttpRequest = new SimpleHttpRequest();
			simpleHttpRequest.requestUrl(context, URL.appendURLParam(noticeUrl),
							new NoticeFetchCallback(NoticeFetchThread.this));
		}    

		public void handleResponse(String json) {
			// Any threads still waiting are dropped whatever the reply is.
			pendingFetches.clear();
			// A null or empty reply returns before the dates are written, so shouldFetch still
			// sees the day as unfetched.
			if (json == null || json.equals("")) {
				return;
			}
			// Every earlier queue is discarded before the reply is parsed.
			NoticeManager.getInstance().clear();
			// The threshold for the next fetch is stored first; the date stays recorded even if
			// parsing below fails.
			SPHelperTemp.getInstance().setInt(REQ_DATE_RAND_KEY,
			        randomFetchDelay());
			SPHelperTemp.getInstance().setInt(REQ_DATE_KEY, Util.getCurrDate());
			try {
				JSONObject object = new JSONObject(json);
				String status = object.getString("status");
					if (status.equalsIgnoreCase("ok")) {
					JSONObject data = object.getJSONObject("data");
					// Reset first, so a reply without NextLoginTime removes any earlier limit.
					NoticeManager.getInstance().setNextLoginTime(0);
					if (data.has("NextLoginTime"))
						NoticeManager.getInstance().setNextLoginTime(
						        data.getInt("NextLoginTime"));
					// Order matters here: SysAdvice replaces queue 1 through setQueue, and AppDown
					// and AppPage then append to it with addItem.
					if (data.has("SysAdvice")) {
						parseSysAdvice(data.getJSONArray("SysAdvice"));
					}
					if (data.has("Person")) {
						parsePersonNotices(data.getJSONArray("Person"));
					}
					if (data.has("Operating")) {
						parseOperatingNotices(data.getJSONArray("Operating"));
					}
					if (data.has("AppDown")) {
						parseAppNotices(data.optJSONArray("AppDown"), "AppDown");
					}
					if (data.has("AppPage")) {
						parseAppNotices(data.optJSONArray("AppPage"), "AppPage");
					}
				} else {
					// A non-ok status zeroes the date so another fetch can go out today, once the
					// newly stored threshold has passed.
					SPHelperTemp.getInstance().setInt(REQ_DATE_KEY, 0);
				}
			} catch (Exception e) {
			}
		}

		private void parseAppNotices(JSONArray items, String flag) {
			try {
				int len = items == null ? 0 : items.length();
				if (flag.equalsIgnoreCase("AppDown")) {
					for (int i = 0; i < len; i++) {
						JSONObject item = (JSONObject) items.get(i);
						String title = item.getString("msg");
						String fileName = item.getString("fileName");
						String actionUrl = item.getString("actionUrl");
						String pkgName = item.getString("packageName");
						String showName = item.optString("showName", "");
						String id = item.optString("id", "");
						String apkSize = item.optString("apkSize", "");
						String iconUrl = item.optString("iconURL", "");
						// The "title" field becomes the notification title and "msg" its text.
						String content = item.has("title") ? item
						        .getString("title") : "";
						// These keys are exactly the ones showNotification reads for action 7.
						JSONObject json = new JSONObject();
						json.put("PackageName", pkgName);
						json.put("FileName", fileName);
						json.put("ShowName", showName);
						json.put("IconURL", iconUrl);
						json.put("ApkSize", apkSize);
						json.put("Url", actionUrl);
						json.put("AppId", id);
						NotificationItem notice = new NotificationItem(content,
						        title, 7, "local://SoftDown");
						notice.extras = json.toString();
						// An exception in one item stops the loop, but the items added before it
						// stay in queue 1.
						NoticeManager.getInstance().addItem(1, notice);
					}
				} else if (flag.equalsIgnoreCase("AppPage")) {
					for (int i = 0; i < len; i++) {
						JSONObject item = (JSONObject) items.get(i);
						String title = item.getString("msg");
						String actionUrl = item.getString("actionUrl");
						String content = item.has("title") ? item
						        .getString("title") : "";
						JSONObject json = new JSONObject();
						json.put("Url", actionUrl);
						NotificationItem notice = new NotificationItem(content,
						        title, 6, "local://SoftPage");
						notice.extras = json.toString();
						NoticeManager.getInstance().addItem(1, notice);
					}
				}
			} catch (Exception e) {
			}
		}

		private void parseSysAdvice(JSONArray items) {
			try {
				int len = items == null ? 0 : items.length();
				LinkedList<NotificationItem> list = new LinkedList<NotificationItem>();
				for (int i = 0; i < len; i++) {
					JSONObject item = (JSONObject) items.get(i);
					String txt = item.getString("msg");
					String txt2 = item.has("title") ? item.getString("title")
					        : "";
					int action = item.getInt("action");
					String actionUrl = item.getString("actionUrl");
					String id = item.getString("id");
					String readFlg = item.getString("readFlg");
					NotificationItem notification = null;
					// Without a title, msg becomes the title and the text is empty; otherwise
					// title and msg fill title and text.
					if (txt2 == null || txt2.equals("")) {
						notification = new NotificationItem(txt, "", action,
						        actionUrl);
					} else {
						notification = new NotificationItem(txt2, txt, action,
						        actionUrl);
					}
					list.addLast(notification);
				}
				// The list is installed only after the whole loop, so one item missing msg,
				// action, actionUrl, id or readFlg drops the batch, and an empty array leaves
				// queue 1 unset.
				if (list.size() > 0) {
					NoticeManager.getInstance().setQueue(1, list);
				}
			} catch (Exception e) {
			}
		}

		private void parsePersonNotices(JSONArray items) {
			try {
				LinkedList<NotificationItem> list = new LinkedList<NotificationItem>();
				int len = items == null ? 0 : items.length();
				for (int i = 0; i < len; i++) {
					JSONObject item = (JSONObject) items.get(i);
					String txt = item.getString("msg");
					int action = item.getInt("action");
					String actionUrl = item.getString("actionUrl");
					String id = item.getString("id");
					String readFlg = item.getString("readFlg");
					String bookID = item.getString("bookId");
					String bookName = item.getString("bookName");
					// The book name is used as the title and msg as the text; bookId and bookName
					// must be present, or the whole batch is lost.
					NotificationItem notification = new NotificationItem(
					        bookName, txt, action, actionUrl);
					list.addLast(notification);
				}
				if (list.size() > 0) {
					NoticeManager.getInstance().setQueue(2, list);
				}
			} catch (Exception e) {
			}
		}

		private void parseOperatingNotices(JSONArray items) {
			try {
				LinkedList<NotificationItem> list = new LinkedList<NotificationItem>();
				int len = items == null ? 0 : items.length();
				for (int i = 0; i < len; i++) {
					JSONObject item = (JSONObject) items.get(i);
					String txt = item.getString("msg");
					int action = item.getInt("action");
					String actionUrl = item.getString("actionUrl");
					String id = item.getString("id");
					String readFlg = item.getString("readFlg");
					String title = item.has("title") ? item.getString("title")
					        : "";
					NotificationItem notification = null;
					if (title == null || title.equals("")) {
						notification = new NotificationItem(txt, "", action,
						        actionUrl);
					} else {
						notification = new NotificationItem(title, txt, action,
						        actionUrl);
					}
					list.addLast(notification);
				}
				// Queue 3 is replaced only when at least one operating notice was parsed without
				// error.
				if (list.size() > 0) {
					NoticeManager.getInstance().setQueue(3, list);
				}
			} catch (Exception e) {
			}
		}
	}
}
