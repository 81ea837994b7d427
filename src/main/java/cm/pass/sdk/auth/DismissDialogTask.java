/*
 * Posted by ImplicitLoginListener on a "000" result. On the handler thread it closes the loading
 * dialog, but only if showLoginPage was set and the dialog is showing.
 */
package cm.pass.sdk.auth;

class DismissDialogTask implements Runnable {
	private final ImplicitLoginListener loginListener;

	DismissDialogTask(ImplicitLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public void run() {
		if(loginListener.authShow && loginListener.helper.loadingDialog!=null && loginListener.helper.loadingDialog.isShowing()){
			loginListener.helper.loadingDialog.dismiss();
		}
	}
}
