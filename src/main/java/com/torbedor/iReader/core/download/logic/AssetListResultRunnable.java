/*
 * Runs on the main looper to deliver a parsed asset list: a non-null AssetsAudio yields
 * onActionSuccess with its assetList, and a null one yields onActionFailed(null).
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.batch.model.AssetsAudio;

class AssetListResultRunnable implements Runnable {

    final AssetListHttpCallback parent;
    final AssetsAudio audio;

    AssetListResultRunnable(AssetListHttpCallback parent, AssetsAudio audio) {
        this.parent = parent;
        this.audio = audio;
    }

    @Override
    public void run() {
        if (audio != null) {
            parent.callback.onActionSuccess(audio.assetList);
        } else {
            parent.callback.onActionFailed(null);
        }
    }
}
