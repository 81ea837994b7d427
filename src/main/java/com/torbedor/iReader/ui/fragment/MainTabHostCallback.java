package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;

/**
 * Host callback bound to a MainTabFragment; onGetHost always returns null, so no host object is
 * exposed.
 */
class MainTabHostCallback extends FragmentHostCallback {
	final MainTabFragment fragment;

	MainTabHostCallback(MainTabFragment fragment, Context context, Handler handler, int windowAnimations) {
		// The support library needs a handler; callers pass none, so the main thread's is used.
		super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), windowAnimations);
		this.fragment = fragment;
	}

	@Override
	public Object onGetHost() {
		return null;
	}
}
