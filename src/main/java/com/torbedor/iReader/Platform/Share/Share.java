/*
 * A single shared instance that coordinates sharing. On first creation it loads the list of share
 * channels from a BackupCache entry, falls back to the bundled share.cfg asset, and sorts them
 * with a comparator. shareWeb turns a page's JSON description into a MessageReq subclass and a
 * channel. It first caches the image when the request carries one, and then onShare posts a
 * ShareTask to the UI thread. shareHandler holds the current handler and request, which the
 * success callbacks, onEditedShare and reportShare act on.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.msg.channel.BackupCache;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Share {

	private static Share instance = null;

	ShareHandler shareHandler;

	/**
	 * Field initializers run before this body, so initialized is false here on first construction.
	 */
	private Share() {
		if (!initialized) {
			init(IreaderApplication.getInstance());
		}
	}

	public static final Share getInstance() {
		if (instance == null) {
			synchronized (Share.class) {
				instance = new Share();
			}
		}
		return instance;
	}

	private boolean initialized = false;

	/**
	 * Because initialized is set in finally, a failed parse still marks the instance as done, and
	 * it is never retried.
	 */
	public synchronized void init(final Context context) {
		if (initialized)
			return;
		InputStream in = null;
		ByteArrayOutputStream byteOutStream = null;
		// Cached data takes precedence; the asset is read only when the cache entry is empty.
		String readData = BackupCache.getInstance().readData(String.valueOf(11));
		try {
			if (StringUtil.isEmpty(readData)) {
				in = context.getAssets().open("share.cfg");
				byte[] buf = new byte[4096];
				byteOutStream = new ByteArrayOutputStream();
				int len = 0;
				// Reads in 4096-byte chunks until read returns 0 or -1.
				while (true) {
					len = in.read(buf, 0, buf.length);
					if (len > 0) {
						byteOutStream.write(buf, 0, len);
					} else {
						break;
					}
				}
				if (byteOutStream.size() > 0) {
					readData = new String(byteOutStream.toByteArray(), "UTF-8");
				}

			}
			if (!StringUtil.isEmpty(readData)) {
				JSONArray array = new JSONArray(readData);
				int size = (array == null ? 0 : array.length());
				shareTypes = new ArrayList<>(size);
				Log.e("TEST", array.toString());
				String text;
				String type;
				int sort;
				String iconUrl;
				ShareTypeInfo info;
				JSONObject object;
				// Every entry must have "type" and "sort", or the whole loop aborts and leaves the
				// entries already added unsorted; "name" and "iconUrl" default to "".
				for (int i = 0; i < size; i++) {
					object = array.getJSONObject(i);
					text = object.optString("name", "");
					type = object.getString("type");
					sort = object.getInt("sort");
					iconUrl = object.optString("iconUrl", "");
					info = new ShareTypeInfo();
					info.type = type.toLowerCase();
					info.sort = sort;
					info.iconUrl = iconUrl;
					info.name = text;
					shareTypes.add(info);
				}

				if (shareTypes.size() > 0) {
					Collections.sort(shareTypes, comparator);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			FILE.close(in);
			FILE.close(byteOutStream);
			initialized = true;
		}
	}

	public void shareBook(Context context, String bookId, OnShareSuccessListener onShareSuccessListener) {
		shareBook(context, null, bookId, onShareSuccessListener);
	}

	/**
	 * 书籍分享
	 */
	public void shareBook(Context context, String shareUrl, String bookId, OnShareSuccessListener onShareSuccessListener) {
		// The dialog is registered with ActivityBase so the activity can reach it later.
		final ShareWebDialog dialog = new ShareWebDialog(context, shareUrl, bookId, onShareSuccessListener);
		dialog.show();
		if (context instanceof ActivityBase) {
			ActivityBase activity = (ActivityBase) context;
			activity.setShareDialog(dialog);
		}
	}

	private List<ShareTypeInfo> shareTypes;

	private Comparator<ShareTypeInfo> comparator = new ShareStatusComparator(this);

	public final synchronized void onShare(final Activity activity, ShareEnum type, MessageReq req, final IShareStatus callback) {
		onShare(activity, type, req, callback, false);
	}

	public final synchronized void onShare(final Activity activity, ShareEnum type, MessageReq req, final IShareStatus callback, boolean showTitle) {
		// A null activity or request is ignored silently.
		if (activity == null || req == null)
			return;
		req.mEnum = type;
		// The lock covers only the scheduling; the share itself runs later on the UI thread.
		activity.runOnUiThread(new ShareTask(this, req, callback, activity, showTitle));
	}

	public final synchronized void onEditedShare(final Activity activity, MessageReq req, IShareStatus callback) {
		// Reuses the existing handler with the new request and callback: it executes when not
		// available and releases otherwise.
		shareHandler.req = req;
		shareHandler.setStatus(callback);
		if (!shareHandler.isAvailable())
			shareHandler.execute();
		else if (shareHandler.isAvailable()) {
			shareHandler.release();
		}
	}

	public synchronized void onShareWxSuccess() {
		// Forwards success only when the current request targets WEIXIN or WEIXIN_FRIEND; other
		// channels ignore it.
		if (shareHandler != null && shareHandler.req != null && (shareHandler.req.mEnum == ShareEnum.WEIXIN || shareHandler.req.mEnum == ShareEnum.WEIXIN_FRIEND)) {
			shareHandler.onShareSuccess();
		}
	}

	public synchronized void onShareApSuccess() {
		if (shareHandler != null && shareHandler.req != null && shareHandler.req.mEnum == ShareEnum.ALIPAY) {
			shareHandler.onShareSuccess();
		}
	}

	public static class ShareStatus2 {
		/**分享失败*/
		public static final int FAILURE = -1;
		/**分享取消*/
		public static final int CANCEL = 0;
		/**分享成功*/
		public static final int SUCCESS = 1;
	}

	public void shareWeb(final Activity activity, JSONObject object, final IShareStatus callback) {
		try {
			// "title" and "shareType" are required; if either is missing, the exception is
			// swallowed below and nothing is shared.
			String title = object.getString("title");
			String content = object.optString("summary", "");
			String url = object.optString("url", "");
			String imgUrl = object.optString("picUrl", "");
			String type = object.getString("shareType");
			boolean editable = object.optBoolean("isEdit", false);
			boolean hasSpeaker = object.has("Speaker");
			String speaker = object.optString("Speaker", "");

			JSONObject attractObj = object.optJSONObject("attract");
			// Must run after the attract object is read. A missing "attract" gives an empty type
			// and position.
			String attractType = attractObj == null ? "" : attractObj.optString("type", "");
			String attractPos = attractObj == null ? "" : attractObj.optString("pos", "");
			BEvent.event("storeShare", attractObj == null ? "" : attractObj.toString());

			JSONObject jsonAttr = null;

			MessageReq request = null;

			// The request type is chosen by attract type: book, then image, then a non-empty url,
			// and otherwise a plain text request. The summary fills both content and summary.
			if (attractType.equalsIgnoreCase(ShareUtil.getTypeBook())) {
				request = new ShareLocalImageContent(title, content, content, attractPos, attractType, url, imgUrl, "");
			} else if (attractType.equalsIgnoreCase(ShareUtil.getTypeImage())) {
				request = new MessageReqImage(title, content, content, attractPos, attractType, imgUrl);
			}else if(!StringUtil.isEmpty(url)){
				request = new ShareImageReq(title, content, content, attractPos, attractType, url, imgUrl);
			}else{
				request = new MessageReq(title, content, content, attractPos, attractType);
			}

			// A "Speaker" key that is present but empty falls back to the default speaker.
			if (hasSpeaker)
				request.mSpeaker = StringUtil.isEmpty(speaker) ? ShareUtil.defaultWebSpeaker() : speaker;

			if (attractObj != null)
				jsonAttr = attractObj.optJSONObject("attr");

			if (jsonAttr != null)
				request.add(jsonAttr.toString());


			// An unmatched type leaves NONE; only the Weibo branch reads "isEdit".
			ShareEnum shareEnum = ShareEnum.NONE;
			if (type.equalsIgnoreCase(ShareUtil.TYPE_SINA)) {
				shareEnum = ShareEnum.WEIBO;
				request.isHideEdit = !editable;
			} else if (type.equalsIgnoreCase(ShareUtil.TYPE_QQ)) {
				shareEnum = ShareEnum.QQ;
			} else if (type.equalsIgnoreCase(ShareUtil.TYPE_QQZONE)) {
				shareEnum = ShareEnum.QQ_ZONE;
			} else if (type.equalsIgnoreCase(ShareUtil.TYPE_WX)) {
				shareEnum = ShareEnum.WEIXIN;
			} else if (type.equalsIgnoreCase(ShareUtil.TYPE_WXP)) {
				shareEnum = ShareEnum.WEIXIN_FRIEND;
			} else if (type.equalsIgnoreCase(ShareUtil.TYPE_SMS)) {
				shareEnum = ShareEnum.SMS;
			} else if (type.equalsIgnoreCase(ShareUtil.TYPE_AP)) {
				shareEnum = ShareEnum.ALIPAY;
			} else if(type.equalsIgnoreCase(ShareUtil.TYPE_OTHER)){
				shareEnum = ShareEnum.OTHER;
			}

			request.mEnum = shareEnum;

			if (!StringUtil.isEmpty(imgUrl) && request instanceof MessageReqImage) {
				// Only a MessageReqImage carries the image. Other requests are shared without
				// downloading it.
				final MessageReqImage imageRequest = (MessageReqImage) request;
				// The cache file name is the cache directory plus the URL's hashCode, so a hash of
				// 12345 gives "<cacheDir>12345", and the same URL reuses the same file.
				String localUrl = PATH.getCacheDir() + imageRequest.mImageURL.hashCode();
				if (FILE.isExist(localUrl)) {
					// Points the request at the cached file so a later getImage reads it locally.
					imageRequest.mImageURL = localUrl;
					onShare(activity, shareEnum, request, callback);
				} else {
					CacheHttpChannel httpChannel = new CacheHttpChannel();
					httpChannel.setEventListener(new ShareImageCallback(this, localUrl, imageRequest, activity, callback));
					// The cancel listener gets the channel so the dialog can stop the download;
					// ShareImageCallback receives the local path, request, activity and callback
					// for when the download ends.
					APP.showProgressDialog(APP.getString(R.string.tip_loading), new ShareProgressCancelListener(this, httpChannel), null);
					httpChannel.getFile(imageRequest.mImageURL, localUrl);
				}
			} else {
				onShare(activity, shareEnum, request, callback);
			}


		} catch (Exception e) {

		}
	}

	/**
	 * Logs a share01 event with pos, type and way, then drives the handler. A failure in logging
	 * is swallowed, so the handler step still runs.
	 */
	final void reportShare() {
		try {
			String pos = shareHandler.req.mPos;
			String type = shareHandler.req.mMsgType;
			String way = String.valueOf(shareHandler.req.mEnum);
			ArrayMap<String, String> map = new ArrayMap<String, String>();
			map.put("pos", pos);
			map.put("type", type);
			map.put("way", way);
			BEvent.event("share01", map);
		} catch (Exception e) {
		}

		if (!shareHandler.isAvailable()) {
			shareHandler.execute();
		} else if (shareHandler.isAvailable() && !shareHandler.req.isHideEdit) {
			shareHandler.cancel();
		} else if (shareHandler.isAvailable()) {
			shareHandler.release();
		}

	}

	public synchronized List<ShareTypeInfo> getShareTypes() {
		return shareTypes;
	}

	/**
	 * Integer.MIN_VALUE marks that no status has been set yet.
	 */
	private int sharedStatus = SHARE_STATUS_INIT;

	public final synchronized void recycle() {
	}

	public final static int SHARE_STATUS_INIT = Integer.MIN_VALUE;

	public int getSharedStatus() {
		return sharedStatus;
	}

	public void setSharedStatus(int shared) {
		sharedStatus = shared;
	}

	public void onShareWeiboCallback(int result) {
		// Acts only when the current handler is a WeiboShare.
		if(shareHandler instanceof WeiboShare)
			((WeiboShare) shareHandler).handleShareResult(result);
	}
}
