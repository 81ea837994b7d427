/*
 * Turns a button press in ShareDialog2 into a share request. It passes on only when the dialog has
 * a url and a cached image file; otherwise it shows an error toast. The button id picks the
 * platform, and the dialog is dismissed before Share takes over.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

class ShareDialogClickListener implements View.OnClickListener {
	
	final ShareDialog2 dialog;

	ShareDialogClickListener(ShareDialog2 share) {
		this.dialog = share;
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			// The request is built before validation, but it is used only when both checks below
			// pass.
			ShareImageReq share = new ShareImageReq(dialog.title, dialog.summary, dialog.summary, dialog.pos, dialog.type, dialog.url, dialog.picUrl);
			if (StringUtil.isEmpty(dialog.url)) {
				PluginRely.showToast("分享数据错误");
			} else if (FILE.isExist(dialog.imagePath)) {
				share.mImageURL = dialog.imagePath;
				// Extra attributes are appended as their JSON string form.
				if(dialog.attr != null)
					share.add(dialog.attr.toString());
				// An unrecognised id leaves NONE, which ShareTask answers with status 7 and no
				// handler.
				ShareEnum shareEnum = ShareEnum.NONE;
				switch (view.getId()) {
				case R.id.btn_share_weixin:
					shareEnum = ShareEnum.WEIXIN;
					break;
				case R.id.btn_share_friends_circle:
					shareEnum = ShareEnum.WEIXIN_FRIEND;
					break;
				case R.id.btn_share_sina:
					shareEnum = ShareEnum.WEIBO;
					break;
				default:
					break;
				}
				// The dialog is dismissed first so the share flow runs with the sheet already
				// gone.
				dialog.dismiss();
				Share.getInstance().onShare(dialog.activity, shareEnum, share, new ShareStatus(), false);
			} else {
				PluginRely.showToast("分享数据错误");
			}
		}
		
	}
}
