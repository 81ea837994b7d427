package com.torbedor.iReader.cloud3.ui;

class RefreshRunnable implements Runnable {
    final CloudFragment fragment;
    RefreshRunnable(CloudFragment f) { this.fragment = f; }
    @Override
    public void run() { fragment.showSearchKeyboard(); }
}
