/*
 * Deferred call to PhoneTimeTip.showDialog, posted by PhoneTimeTip.showOnMainTab.
 */
package com.torbedor.iReader.globalDialog;

final class ShowPhoneTimeTipRunnable implements Runnable {
    @Override
    public void run() {
        PhoneTimeTip.showDialog();
    }
}
