/*
 * Retry click handler for a plugin load. It hides the error view, shows and animates the loading
 * bar, then asks the presenter to refresh plugin info for the channel name given at construction.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class LoadPluginClickListener implements View.OnClickListener {
    final LoadPluginFragment fragment;
    final String channelName;

    LoadPluginClickListener(LoadPluginFragment loadPluginFragment, String s) {
        fragment = loadPluginFragment;
        channelName = s;
    }

    @Override
    public void onClick(View view) {
        fragment.errorView.setVisibility(View.GONE);
        fragment.loadingBar.setVisibility(View.VISIBLE);
        fragment.loadingBar.startBallAnimation();
        fragment.mPresenter.refreshPluginInfo(channelName);
    }
}
