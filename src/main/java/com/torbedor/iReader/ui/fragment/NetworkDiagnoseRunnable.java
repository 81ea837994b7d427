package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.presenter.NetworkDiagnosePresenter;

/**
 * Posted task that starts the network diagnosis through the presenter.
 */
class NetworkDiagnoseRunnable implements Runnable {
	final NetworkDiagnoseFragment fragment;

	NetworkDiagnoseRunnable(NetworkDiagnoseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		((NetworkDiagnosePresenter) fragment.mPresenter).startDiagnose();
	}
}
