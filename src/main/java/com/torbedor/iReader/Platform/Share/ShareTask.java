/*
 * Chooses the platform handler for the request's mEnum and stores it in share.shareHandler. It
 * then attaches the status callback and asks Share to report the share. NONE reports status 7 with
 * a prompt message, and unlisted values return without creating a handler.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;

class ShareTask implements Runnable {
	final Share share;
	final MessageReq req;
	final IShareStatus status;
	final Activity activity;
	final boolean showTitle;
	
	ShareTask(Share share, MessageReq req, IShareStatus status, Activity activity, boolean showTitle) {
		this.share = share;
		this.req = req;
		this.status = status;
		this.activity = activity;
		this.showTitle = showTitle;
	}

	@Override
	public void run() {
		// No handler is created for NONE, so shareHandler keeps its earlier value.
		if(req.mEnum == ShareEnum.NONE){
			if(status != null)
				status.onShareStatus(req, 7, "请选择分享的类型");
			return;
		}
		switch (req.mEnum) {
		case QQ:
		case QQ_ZONE:
			share.shareHandler = new QqShare(activity, req);
			break;
		case WEIXIN:
			share.shareHandler = new WeixinShare(activity, req);
			break;
		case WEIXIN_FRIEND:
			// For WEIXIN_FRIEND with showTitle set, the summary replaces the title before the
			// handler is built.
			if(showTitle)
				req.setTitle(req.mSummary);
			share.shareHandler = new WeixinShare(activity, req);
			break;
		case WEIBO:
			share.shareHandler = new WeiboShare(activity, req);
			break;
		case SMS:
			share.shareHandler = new SmsShare(activity, req);
			break;
		case ALIPAY:
			share.shareHandler = new AlipayShare(activity, req);
			break;
		case OTHER:
			share.shareHandler = new SystemShare(activity, req);
			break;
		case NOTE:
			share.shareHandler = new WeixinWeiboShare(activity, req);
			break;
		default:
			return;
		}
		// The status must be attached before reportShare so that handler callbacks can reach it.
		share.shareHandler.setStatus(status);
		share.reportShare();
	}
}
