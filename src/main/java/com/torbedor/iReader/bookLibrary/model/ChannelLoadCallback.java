/*
 * Handles the reply to ChannelManager's channel fetch by parsing it, merging it with the offline
 * cache, applying and saving the result, then running the optional finish task. It writes the
 * manager's package-private fields directly.
 */
package com.torbedor.iReader.bookLibrary.model;

import channel.net.ChannelService;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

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
        // Only event code 5 is handled, with param taken as the response text; for any other code
        // onFinish never runs.
        case 5:
            ChannelSet channelSet = ChannelService.getInstance().parseUserChannel((String)param);
            if (channelSet != null) {
                owner.mCategory = channelSet.preferenceKey;
            }
            owner.mCachedData = owner.loadCachedData();
            channelSet = owner.mergeData(channelSet, owner.mCachedData);
            owner.mData = channelSet;
            owner.applyData(channelSet);
            owner.saveData(channelSet);
            if (null != onFinish) {
                onFinish.run();
            }
        }
    }
}
