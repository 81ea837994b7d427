/*
 * Posted task that starts network diagnosis through the fragment's presenter.
 */
package com.torbedor.iReader.ui.fragment;

class NetworkDiagnoseRunnable implements Runnable {
	final NetworkDiagnoseFragment fragment;

	NetworkDiagnoseRunnable(NetworkDiagnoseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.mPresenter.startDiagnose();
	}
}
