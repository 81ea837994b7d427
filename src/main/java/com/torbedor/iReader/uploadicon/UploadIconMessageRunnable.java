/*
 * Sends an upload URL and position as message 910028 to the handler of the top fragment in a cover
 * fragment stack, and drops the message when that fragment or its handler is absent.
 */
package com.torbedor.iReader.uploadicon;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

final class UploadIconMessageRunnable implements Runnable {
	final CoverFragmentManager fragmentManager;
	final String url;
	final int position;

	UploadIconMessageRunnable(CoverFragmentManager fragmentManager, String url, int position) {
		this.fragmentManager = fragmentManager;
		this.url = url;
		this.position = position;
	}

	@Override
	public void run() {
		// Counted from the top of the stack: 0 is the topmost fragment, 1 the one beneath it.
		int pos = 0;
		if (fragmentManager == null)
			return;
		// 登录页在最上层时，消息发给其下面的页面
		if (fragmentManager.getFragmentByLastIndex(0) instanceof LoginFragment) {
			pos++;
		}
		// If either is missing, the message is dropped, not queued or retried.
		if (fragmentManager.getFragmentByLastIndex(pos) == null//
				|| fragmentManager.getFragmentByLastIndex(pos).getHandler() == null) {
			return;
		}
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("uploadUrl", url);
		bundle.putInt("position", position);
		msg.what = 910028;
		msg.setData(bundle);
		fragmentManager.getFragmentByLastIndex(pos).getHandler().sendMessage(msg);
	}
}
