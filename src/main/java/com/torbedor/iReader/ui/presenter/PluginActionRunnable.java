/*
 * Handles one plugin broadcast for the LoadPluginPresenter reached through its receiver.
 * Unsuccessful intents go to handleAction. A successful download updates the progress text. A
 * successful install resolves the presenter's url through PageRouter and opens the resulting
 * activity or fragment once, guarded by the presenter's launched flag.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;

import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.plugin.dync.PluginLaunchInfo;
import com.torbedor.iReader.plugin.dync.PluginUpdater;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

class PluginActionRunnable implements Runnable {

    final PluginActionReceiver receiver;
    final Intent intent;

    PluginActionRunnable(PluginActionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Nothing to update once the presenter has lost its view.
        if (receiver.presenter.mView == null) {
            return;
        }
        // A missing ACTION_SUCCESS extra counts as success.
        if (!intent.getBooleanExtra(LoadPluginPresenter.ACTION_SUCCESS, true)) {
            receiver.presenter.handleAction(intent);
        } else {
            if ("action_plugin_download".equalsIgnoreCase(intent.getAction())) {
                // 跟新进度
                receiver.presenter.mView.setProgressText(String.valueOf(PluginUpdater.getInstance().getDefaultVersion(receiver.presenter.pluginId)));
            } else if ("action_plugin_install".equalsIgnoreCase(intent.getAction())) {
                if (!receiver.presenter.launched) {
                    // The fragment arguments go along with the url so the route can pass them to
                    // its target.
                    PluginLaunchInfo launchInfo = PageRouter.resolveRoute(receiver.presenter.url, receiver.presenter.mView.getArguments());
                    if (launchInfo != null && receiver.presenter.mView != null) {
                        // Type 1 starts an activity, unless the target is LoadPluginActivity
                        // itself. The loading screen is then closed by PluginFinishRunnable 400 ms
                        // later.
                        if (1 == launchInfo.type) {
                            if (launchInfo.targetClass != LoadPluginActivity.class) {
                                receiver.presenter.mView.startActivity(launchInfo.createIntent(receiver.presenter.mView.getActivity()));
                                receiver.presenter.mView.getActivity().overridePendingTransition(0, 0);
                                receiver.presenter.mView.getHandler().postDelayed(new PluginFinishRunnable(this), 400);
                                receiver.presenter.launched = true;
                            }
                        } else if (2 == launchInfo.type) {
                            // Type 2 replaces this fragment, unless the target is
                            // LoadPluginFragment itself. If no fragment is created, the plugin is
                            // only marked installed, and launched is still set. Other types leave
                            // launched false.
                            if (launchInfo.targetClass != LoadPluginFragment.class) {
                                BaseFragment fragment = launchInfo.createFragment();
                                if (fragment != null) {
                                    receiver.presenter.mView.getCoverFragmentManager().replaceFragment((BaseFragment) receiver.presenter.mView, fragment);
                                } else {
                                    PluginUpdater.getInstance().markInstalled(receiver.presenter.pluginId);
                                }
                                receiver.presenter.launched = true;
                            }
                        }
                    }
                }
            }
        }
    }
}
