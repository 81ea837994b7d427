package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;

/**
 * Loader host callback bound to a MainTabFragment; onGetHost always returns null.
 */
class MainTabLoaderHostCallback extends FragmentHostCallback {
	final MainTabFragment fragment;

	MainTabLoaderHostCallback(MainTabFragment fragment, Context context, Handler handler, int windowAnimations) {
		// The support library needs a handler; callers pass none, so the main thread's is used.
		super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), windowAnimations);
		this.fragment = fragment;
	}

	@Override
	public Object onGetHost() {
		return null;
	}

}
