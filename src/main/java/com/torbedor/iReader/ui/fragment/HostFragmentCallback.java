package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;

/**
 * Fragment host callback for a fragment attached by hand (its owner is kept); onGetHost always returns null, so no host object is
 * exposed to fragments.
 */
class HostFragmentCallback extends FragmentHostCallback {
	final Object fragment;

	HostFragmentCallback(Object fragment, Context context, Handler handler, int windowAnimations) {
		// The support library needs a handler; callers pass none, so the main thread's is used.
		super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), windowAnimations);
		this.fragment = fragment;
	}

	@Override
	public Object onGetHost() {
		return null;
	}

}
