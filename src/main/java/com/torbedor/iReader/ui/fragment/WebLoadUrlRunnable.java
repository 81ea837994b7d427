/*
 * Reloads the web fragment's page content.
 */
package com.torbedor.iReader.ui.fragment;

import android.text.TextUtils;

import com.torbedor.iReader.uploadicon.JsBridgeConfig;

class WebLoadUrlRunnable implements Runnable {
	final WebFragment fragment;

	WebLoadUrlRunnable(WebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// With an upload callback set, it runs that JavaScript callback with the upload result
		// parameters. Otherwise it loads the last loaded URL again.
		if (!TextUtils.isEmpty(JsBridgeConfig.uploadCallback)) {
			fragment.setUrlAndLoad("javascript:"+JsBridgeConfig.uploadCallback+fragment.uploadResultParams);
		} else {
			fragment.setUrlAndLoad(fragment.loadedUrl);
		}
	}
}
