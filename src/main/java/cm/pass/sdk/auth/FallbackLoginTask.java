/*
 * Posted by ImplicitLoginListener for any code other than "000". It closes a visible loading
 * dialog and retries through the type "5" dialog login with the original arguments and listener.
 */
package cm.pass.sdk.auth;

class FallbackLoginTask  implements Runnable {

	private final ImplicitLoginListener loginListener;

	FallbackLoginTask(ImplicitLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public void run() {
		if(loginListener.authShow && loginListener.helper.loadingDialog!=null && loginListener.helper.loadingDialog.isShowing()){
			loginListener.helper.loadingDialog.dismiss();
		}
		loginListener.helper.loginWithType(loginListener.context2, loginListener.appid2, loginListener.appkey2,"5","1", loginListener.listener);
	}
}
