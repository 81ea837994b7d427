/*
 * Dialog-confirm action that opens the login screen through LoginHelper.startLoginActivity.
 */
package com.torbedor.iReader.account;

class LoginLauncherTask implements Runnable {
    final LoginPromptTask owner;

    LoginLauncherTask(LoginPromptTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LoginHelper.startLoginActivity();
    }
}
