package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentHostCallback;

/**
 * Host passed to fragments installed by replaceFragment; like the first host, it has no host
 * object.
 */
class ChannelSecondFragmentHost extends FragmentHostCallback {
    final ChannelPagerAdapter adapter;

    ChannelSecondFragmentHost(ChannelPagerAdapter adapter, Context context, Handler handler, int windowAnimations) {
        super(context, handler, windowAnimations);
        this.adapter = adapter;
    }

    @Override
    public Object onGetHost() {
        return null;
    }
}
