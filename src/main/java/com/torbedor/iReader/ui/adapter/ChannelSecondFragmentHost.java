package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;

/**
 * Host passed to fragments installed by replaceFragment; like the first host, it has no host
 * object.
 */
class ChannelSecondFragmentHost extends FragmentHostCallback {
    final ChannelPagerAdapter adapter;

    ChannelSecondFragmentHost(ChannelPagerAdapter adapter, Context context, Handler handler, int windowAnimations) {
        // The support library needs a handler; callers pass none, so the main thread's is used.
        super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), windowAnimations);
        this.adapter = adapter;
    }

    @Override
    public Object onGetHost() {
        return null;
    }
}
