/*
 * Closes the plugin loading screen after a delayed launch, and skips this if the view is gone. It
 * finishes the host activity when that is a LoadPluginActivity; otherwise it finishes the fragment
 * without animation.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.activity.LoadPluginActivity;

class PluginFinishRunnable implements Runnable {

    final PluginActionRunnable parent;

    PluginFinishRunnable(PluginActionRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
		if (parent.receiver.presenter.mView != null) {
			if (parent.receiver.presenter.mView.getActivity() instanceof LoadPluginActivity) {
				parent.receiver.presenter.mView.getActivity().finish();
			} else {
				parent.receiver.presenter.mView.finishWithoutAnimation();
			}
		}
    }
}
