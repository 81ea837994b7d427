/*
 * Dialog-confirm action that opens the login screen in bind-phone mode; the owner is only stored.
 */
package com.torbedor.iReader.account;

class BindPhoneLauncherTask implements Runnable {
    final BindPhonePromptTask owner;

    BindPhoneLauncherTask(BindPhonePromptTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LoginHelper.startBindPhoneLogin();
    }
}
