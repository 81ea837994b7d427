/*
 * Reaches the dialog through the prompt that created it, forces private mode, then sends and
 * dismisses.
 */
package com.torbedor.iReader.idea;

/**
 * 登录失败，用户选择继续 仍然用 仅自己 提交
 *
 *
 */
class LoginRetryRunnable implements Runnable {

	final LoginPromptRunnable prompt;

	LoginRetryRunnable(LoginPromptRunnable prompt) {
		this.prompt = prompt;
	}

	@Override
	public void run() {
		prompt.dialog.forSelf = true;
		prompt.dialog.sendAndDismiss();
	}
}
