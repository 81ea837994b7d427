/*
 * Shows a confirmation dialog asking the user to bind a phone. It uses the given message, or the
 * default bind-phone string when that message is empty; confirming opens the bind-phone login
 * screen.
 */
package com.torbedor.iReader.account;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

final class BindPhonePromptTask implements Runnable {
    final String message;

    BindPhonePromptTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        String msg = message;
        if (StringUtil.isEmpty(msg)) {
            msg = APP.getString(R.string.account_bindphone);
        }
        String tile = APP.getString(R.string.ask_tital);
        LoginHelper.showDialogWithListener(tile, msg, R.array.alert_btn_account_bindphone, new BindPhoneLauncherTask(this));
    }
}
