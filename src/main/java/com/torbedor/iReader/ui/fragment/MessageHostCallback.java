package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentHostCallback;

/**
 * Host callback bound to a MessageFragment; onGetHost always returns null.
 */
class MessageHostCallback extends FragmentHostCallback {
	final MessageFragment fragment;

	MessageHostCallback(MessageFragment fragment, Context context, Handler handler, int windowAnimations) {
		super(context, handler, windowAnimations);
		this.fragment = fragment;
	}

	@Override
	public Object onGetHost() {
		return null;
	}
}
