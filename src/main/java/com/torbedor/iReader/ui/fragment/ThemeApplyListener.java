/*
 * Receives the result of applying a downloaded theme skin. On success the reader skin switches to
 * the fragment's skin name, the download row is refreshed and message 910035 is sent through the
 * app. On failure the unpacked "zy.skin" file is deleted.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Message;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeApplyListener;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

class ThemeApplyListener implements OnThemeApplyListener {
	final ThemeDetailFragment fragment;

	ThemeApplyListener(ThemeDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onApplySuccess() {
		ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(fragment.skinName);
		fragment.holder.refreshDownloadState(fragment.downloadInfo);
		Message message = Message.obtain();
		message.what = 910035;
		APP.sendMessage(message);
		fragment.isThemeChanging = false;
	}

	@Override
	public void onApplyFailed() {
		boolean del_ok = FILE.delete(FileDownloadConfig.getSkinUnzipDstPath(fragment.downloadInfo.pluginName) + File.separator + "zy.skin");
		// The download is reset and the toast shown only if the delete succeeded.
		if (del_ok) {
			fragment.downloadInfo.downloadInfo.reset();
			fragment.holder.refreshDownloadState(fragment.downloadInfo);
			APP.showToast(APP.getString(R.string.theme_apply_fail));
		}
		// The changing flag is cleared on both outcomes, so another apply can start.
		fragment.isThemeChanging = false;
	}
}
