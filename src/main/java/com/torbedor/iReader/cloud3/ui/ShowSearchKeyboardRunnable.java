/*
 * Wraps fragment.showSearchKeyboard in a Runnable so the call can be posted or delayed.
 */
package com.torbedor.iReader.cloud3.ui;

class ShowSearchKeyboardRunnable implements Runnable {
    final CloudFragment fragment;
    ShowSearchKeyboardRunnable(CloudFragment f) { this.fragment = f; }
    @Override
    public void run() { fragment.showSearchKeyboard(); }
}
