/*
 * Turns the results of an audio asset order into calls on a plugin order listener, tagged with the
 * stored request code. A batch listener receives the whole asset converted with
 * AudioAsset.toBundle, while a plain order listener receives only the chapter id. Both cancel and
 * failure map to onFail. A failure whose error message mentions the network also shows a toast
 * asking the user to check the connection.
 */
package com.torbedor.iReader.plugin;

import app.drasalia.AudioAsset;
import app.drasalia.callback.ActionCallback;

final class PluginRely$20 implements ActionCallback<AudioAsset> {
    final PluginRely.OnOrderListener listener;
    final int requestCode;

    PluginRely$20(PluginRely.OnOrderListener listener, int requestCode) {
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void onActionCancel(AudioAsset audioAsset) {
        // The batch type is tested before the plain order type. A null listener matches neither
        // instanceof check, so the result is dropped.
        if(this.listener instanceof PluginRely.OnBatchOrderListener) {
            ((PluginRely.OnBatchOrderListener) this.listener).onFail(this.requestCode, AudioAsset.toBundle(audioAsset));
        }
        else if(this.listener instanceof PluginRely.OnOrderListener) {
            this.listener.onFail(this.requestCode, audioAsset.getChapterId());
        }
    }

    @Override
    public void onActionFailed(AudioAsset audioAsset) {
        if(audioAsset != null && audioAsset.error != null) {
            String message = audioAsset.error.getLocalizedMessage();
            // Only an error message containing the Chinese word for network triggers the toast.
            // Other failures, including a null asset or error, go straight to the listener.
            if(message != null && message.contains("网络")) {
                PluginRely.showToast("请检查网络连接是否正常");
            }
        }
        if(this.listener instanceof PluginRely.OnBatchOrderListener) {
            ((PluginRely.OnBatchOrderListener) this.listener).onFail(this.requestCode, AudioAsset.toBundle(audioAsset));
        }
        else if(this.listener instanceof PluginRely.OnOrderListener) {
            this.listener.onFail(this.requestCode, audioAsset.getChapterId());
        }
    }

    @Override
    public void onActionSuccess(AudioAsset audioAsset) {
        if(this.listener instanceof PluginRely.OnBatchOrderListener) {
            ((PluginRely.OnBatchOrderListener) this.listener).onSuccess(this.requestCode, AudioAsset.toBundle(audioAsset));
        }
        else if(this.listener instanceof PluginRely.OnOrderListener) {
            this.listener.onSuccess(this.requestCode, audioAsset.getChapterId());
        }
    }
}
