/*
 * Shows a confirmation whose confirm action, LoginRetryRunnable, sends the idea as private; the
 * idea dialog stays open until that runs.
 */
package com.torbedor.iReader.idea;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * 登录失败 回调 phone提示
 *
 */
class LoginPromptRunnable implements Runnable {

	final IdeaDialog dialog;

	LoginPromptRunnable(IdeaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.showConfirmDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.dialog_idea_content_phone_net), R.array.alert_btn_d, new LoginRetryRunnable(this));

	}

}
