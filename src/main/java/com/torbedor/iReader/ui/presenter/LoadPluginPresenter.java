/*
 * Drives a screen that waits for a plugin to download and install, then hands off to the plugin's
 * content. onActivityCreated registers a receiver for plugin download, install and info
 * broadcasts. It then reads the url, plugin id and version from the fragment arguments and asks
 * PluginUpdater for an update. onResume repeats the request and onDestroy unregisters the
 * receiver. Broadcasts reach a PluginActionReceiver holding this presenter. PluginActionRunnable
 * calls handleAction for unsuccessful intents and otherwise updates progress or launches the
 * plugin.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.dync.PluginUpdater;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class LoadPluginPresenter extends FragmentPresenter<LoadPluginFragment> {

    public static final String ARG_URL = "url";
    public static final String ARG_PLUGIN_ID = "pluginId";
    public static final String ARG_PLUGIN_VERSION = "pluginVersion";

    /**
     * Name of an intent extra; PluginActionRunnable treats a missing value as success.
     */
    public static final String ACTION_SUCCESS = "actionSuccess";
    private double pluginVersion;

    String pluginId;
    String url;


    /**
     * Set by PluginActionRunnable once the plugin's activity or fragment is launched, so repeated
     * install broadcasts launch only once.
     */
    boolean launched;

    public LoadPluginPresenter(LoadPluginFragment view) {
        super(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_plugin_download");
        filter.addAction("action_plugin_install");
        filter.addAction("action_plugin_info");
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);

        // Without arguments, url and pluginId stay null and pluginVersion stays 0.0.
        if (mView.getArguments() != null) {
            url = mView.getArguments().getString(ARG_URL);
            pluginId = mView.getArguments().getString(ARG_PLUGIN_ID);
            pluginVersion = mView.getArguments().getDouble(ARG_PLUGIN_VERSION);
        }

        // A missing plugin id closes the screen, either the activity or the cover fragment. The
        // update request below still runs afterwards.
        if (StringUtil.isEmpty(pluginId)) {
            if (mView.getActivity() instanceof LoadPluginActivity) {
                mView.getActivity().finish();
            } else if (mView.getCoverFragmentManager() != null) {
                mView.getCoverFragmentManager().finishFragment((BaseFragment) mView);
            }
        }
        // Loads by default when no arguments are present.
        boolean isLoad = mView.getArguments() == null || mView.getArguments().getBoolean("isload", true);
        // isload defaults to true, so only an explicit false skips this first update request.
        if (isLoad) {
            PluginUpdater.getInstance().requestUpdate(pluginId, pluginVersion, false);
        }
        // Progress text starts as PluginUpdater's default version for this plugin; download
        // broadcasts refresh it.
        mView.setProgressText(String.valueOf(PluginUpdater.getInstance().getDefaultVersion(pluginId)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onActivityCreated has already
        // requested an update.
        PluginUpdater.getInstance().requestUpdate(pluginId, pluginVersion, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
    }

    /**
     * For a "noPlugin" info broadcast or any install broadcast with a url, the url is opened as
     * web content instead. Inside LoadPluginActivity it starts ActivityOnline with no transition
     * animation and finishes. Elsewhere it replaces this fragment with a WebFragment, but only for
     * urls starting with "http" in any case. Every other case shows the error for the action.
     */
    void handleAction(Intent intent) {
        String action = intent.getAction();
        if (("action_plugin_info".equalsIgnoreCase(action) && intent.getBooleanExtra("noPlugin", false))
                || "action_plugin_install".equalsIgnoreCase(action)) {
            if (!StringUtil.isEmpty(url)) {
                if (mView.getActivity() instanceof LoadPluginActivity) {
                    Intent nextIntent = new Intent(mView.getActivity(), ActivityOnline.class);
                    nextIntent.putExtra("url", url);
                    mView.startActivity(nextIntent);
                    Util.overridePendingTransition(mView.getActivity(),0,0);
                    mView.getActivity().finish();
                    return;
                } else if (mView.getCoverFragmentManager() != null && url.toLowerCase().startsWith("http")) {
                    mView.getCoverFragmentManager().replaceFragment((BaseFragment) mView,
                            WebFragment.newInstance(mView.getArguments()));
                    return;
                }
            }
        }
        mView.showError(action);
    }


    /**
     * Only info and download actions trigger a new update request; anything else is ignored.
     */
    public void refreshPluginInfo(String action){
        if ("action_plugin_info".equalsIgnoreCase(action)
            || "action_plugin_download".equalsIgnoreCase(action)) {
            PluginUpdater.getInstance().requestUpdate(pluginId, pluginVersion, false);
        }
    }

    /**
     * Built by the field initializer, so it is ready when onActivityCreated registers it.
     */
    private ActionObservable.ActionReceiver actionReceiver = new PluginActionReceiver(this);
}
