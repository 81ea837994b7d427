/*
 * Asks for login. With an empty message, it opens the login screen straight away; otherwise it
 * shows a login dialog with the message, and the confirm button opens the login screen.
 */
package com.torbedor.iReader.account;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

final class LoginPromptTask implements Runnable {
    final String message;

    LoginPromptTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        String msg = message;
        if (StringUtil.isEmpty(msg)) {
            LoginHelper.startLoginActivity();
        } else {
            String tile = APP.getString(R.string.login);
            LoginHelper.showDialogWithListener(tile, msg, R.array.alert_btn_login, new LoginLauncherTask(this));
        }
    }
}
