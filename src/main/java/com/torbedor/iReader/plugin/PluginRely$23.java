/*
 * Broadcasts the outcome of an audio asset action to every callback in the shared
 * PluginRely.drasaLiaCallbacks collection. Cancel, failure and success each convert the asset with
 * AudioAsset.toBundle and pass the result on. There is no request code or chapter-id handling.
 */
package com.torbedor.iReader.plugin;

import app.drasalia.AudioAsset;
import app.drasalia.callback.ActionCallback;

import java.util.Iterator;

final class PluginRely$23 implements ActionCallback<AudioAsset> {
    PluginRely$23() {
    }

    @Override
    public void onActionCancel(AudioAsset audioAsset) {
        Iterator iterator = PluginRely.drasaLiaCallbacks.iterator();
        // toBundle runs inside the loop, once per callback, so an empty collection does no
        // conversion at all.
        while(iterator.hasNext()) {
            ((PluginRely.ProxyVoiceActionCallback) iterator.next()).onActionCancel(AudioAsset.toBundle(audioAsset));
        }
    }

    @Override
    public void onActionFailed(AudioAsset audioAsset) {
        Iterator iterator = PluginRely.drasaLiaCallbacks.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.ProxyVoiceActionCallback) iterator.next()).onActionFailed(AudioAsset.toBundle(audioAsset));
        }
    }

    @Override
    public void onActionSuccess(AudioAsset audioAsset) {
        Iterator iterator = PluginRely.drasaLiaCallbacks.iterator();
        while(iterator.hasNext()) {
            ((PluginRely.ProxyVoiceActionCallback) iterator.next()).onActionSuccess(AudioAsset.toBundle(audioAsset));
        }
    }
}
