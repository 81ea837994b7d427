package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentHostCallback;

/**
 * Host passed to fragments created in instantiateItem; it has no host object.
 */
class ChannelFirstFragmentHost extends FragmentHostCallback {
    final ChannelPagerAdapter adapter;

    ChannelFirstFragmentHost(ChannelPagerAdapter adapter, Context context, Handler handler, int windowAnimations) {
        // The support library needs a handler; callers pass none, so the main thread's is used.
        super(context, handler != null ? handler : new Handler(Looper.getMainLooper()), windowAnimations);
        this.adapter = adapter;
    }

    @Override
    public Object onGetHost() {
        return null;
    }
}
