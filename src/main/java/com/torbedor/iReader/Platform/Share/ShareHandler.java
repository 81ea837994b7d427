/*
 * Base class for per-platform share handlers: subclasses supply isAvailable, execute and release,
 * and report back through onShareSuccess or onShareFailure. On success it records status 0,
 * notifies the status callback, posts a signed report to the server and recycles Share. On failure
 * it records the error code, notifies, recycles and resets. req, context and status are cleared by
 * reset(), so everything that needs them has to run before it.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.CachingHttpTask;

import java.util.Map;

abstract  class ShareHandler {

	protected MessageReq req;
	protected Context context;
	protected IShareStatus status;
	
	protected ShareHandler(Context context, MessageReq req){
		this.context = context;
		this.req = req;
	}
	
	public void setStatus(IShareStatus status){
		this.status = status;
	}

	public abstract boolean isAvailable();
	public abstract void execute();
	public abstract void release();
	
	/**
	 * The status callback must be notified before reportShareToServer, because that method calls
	 * reset() and nulls status.
	 */
	protected void onShareSuccess(){
		Share.getInstance().setSharedStatus(0);
		if(status != null)
			status.onShareStatus(req, 0, "");
		reportShareToServer();
		Share.getInstance().recycle();
	}

	public void onShareFailure(int errorCode, String errorMsg) {
		Share.getInstance().setSharedStatus(errorCode);
		if(status != null)
			status.onShareStatus(req, errorCode, errorMsg);
		Share.getInstance().recycle();
		reset();
	}
	
	/**
	 * context must be an Activity; the notifier reports status 8 on the UI thread.
	 */
	public void cancel(){
		((Activity)context).runOnUiThread(new ShareStatusNotifier(this));
	}
	
	protected void sendShareResult() {
		String userName = Account.getInstance().getUserName();
		String appKey = "";
		// Any other platform leaves appKey as the empty string.
		if (req.mEnum == ShareEnum.QQ || req.mEnum == ShareEnum.QQ_ZONE) {
			appKey = ThirdAuthManager.getAppKey(context, "qq");
		} else if (req.mEnum == ShareEnum.WEIBO) {
			appKey = ThirdAuthManager.getAppKey(context, "weibo");
		} else if (req.mEnum == ShareEnum.WEIXIN
				|| req.mEnum == ShareEnum.WEIXIN_FRIEND) {
			appKey = ThirdAuthManager.getAppKey(context, "weixin");
		}
		// The server response is ignored by ShareNoopResultListener.
		Map<String, String> params = req.getAttractMap(userName, appKey);
		AccountBase.signWithHash(params);
		CachingHttpTask task = new CachingHttpTask(
				new ShareNoopResultListener(this));
		task.post(URL.appendURLParam(URL.URL_ACCOUNT_SHARE_RESULT), params);
	}

	protected void reportShareToServer() {
		// req is null once the handler has been reset, so a second report does nothing but log.
		if (req == null) {
			LOG.I("share", "onCallBackServer fail");
			return;
		}
		// WEIXIN_FRIEND shares return here without any server report.
		if (req.mEnum == ShareEnum.WEIXIN_FRIEND) {
			return;
		}
		String userName = Account.getInstance().getUserName();
		String appKey = "";
		if (req.mEnum == ShareEnum.QQ || req.mEnum == ShareEnum.QQ_ZONE) {
			appKey = ThirdAuthManager.getAppKey(context, "qq");
		} else if (req.mEnum == ShareEnum.WEIBO) {
			appKey = ThirdAuthManager.getAppKey(context, "weibo");
		} else if (req.mEnum == ShareEnum.WEIXIN
				|| req.mEnum == ShareEnum.WEIXIN_FRIEND) {
			appKey = ThirdAuthManager.getAppKey(context, "weixin");
		}
		else if (req.mEnum == ShareEnum.ALIPAY) {
			appKey = ThirdAuthManager.getAppKey(context, "ap_share");
		}
		Map<String, String> params = req.getAttractMap(userName, appKey);
		AccountBase.signWithHash(params);
		// reset() runs after params are built from req and before the post; ShareResultListener
		// calls reset again on event 0.
		reset();
		CachingHttpTask task = new CachingHttpTask(
				new ShareResultListener(this));
		task.post(URL.appendURLParam(URL.URL_ACCOUNT_SHARE_RESULT), params);
	}
	
	protected void reset() {
		this.req = null;
		this.context = null;
		this.status = null;
	}
}
