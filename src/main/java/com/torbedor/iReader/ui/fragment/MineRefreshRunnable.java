package com.torbedor.iReader.ui.fragment;

class MineRefreshRunnable implements Runnable {
	final MineFragment fragment;

	MineRefreshRunnable(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Posted task that refreshes the user info through the presenter.
		fragment.mPresenter.refreshUserInfo();
	}
}
