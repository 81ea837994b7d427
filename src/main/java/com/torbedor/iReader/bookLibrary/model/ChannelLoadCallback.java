package com.torbedor.iReader.bookLibrary.model;

import channel.net.ChannelService;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

/**
 * Handles the channel download. Only event 5 is acted on; it parses, merges with the cache,
 * applies, saves, then runs onFinish. These steps run outside the manager's lock.
 */
class ChannelLoadCallback implements HttpEventListener {

    final ChannelManager owner;
    final Runnable onFinish;
    ChannelLoadCallback(ChannelManager owner,Runnable r) {
        this.owner = owner;
        onFinish = r;
    }

    @Override
    public void onHttpEvent(HttpTask task, int what, Object param) {
        switch(what) {
        case 5:
            ChannelSet d2 = ChannelService.getInstance().parseUserChannel((String)param);
            if (d2 != null) {
                // The category reported by the server replaces the requested one before merging,
                // so the asset fallback and the later index lookups follow the server.
                owner.mCategory = d2.preferenceKey;
            }
            owner.mCachedData = owner.loadCachedData();
            d2 = owner.mergeData(d2, owner.mCachedData);
            owner.mData = d2;
            owner.applyData(d2);
            owner.saveData(d2);
            if (null != onFinish) {
                onFinish.run();
            }
        }
    }
}
