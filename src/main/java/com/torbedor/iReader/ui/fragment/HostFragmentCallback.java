package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentHostCallback;

/**
 * Fragment host callback for a fragment attached by hand (its owner is kept); onGetHost always returns null, so no host object is
 * exposed to fragments.
 */
class HostFragmentCallback extends FragmentHostCallback {
	final Object fragment;

	HostFragmentCallback(Object fragment, Context context, Handler handler, int windowAnimations) {
		super(context, handler, windowAnimations);
		this.fragment = fragment;
	}

	@Override
	public Object onGetHost() {
		return null;
	}

}
