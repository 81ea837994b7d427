/*
 * Runs after a login started from the gift button and opens the gift through the presenter's usual
 * delayed path.
 */
package reader.gift;

class LoginCallback implements Runnable {

	final LoginClickListener loginClickListener;

	LoginCallback(LoginClickListener loginClickListener) {
		this.loginClickListener = loginClickListener;
	}

	@Override
	public void run() {
		loginClickListener.presenter.showGiftDelayed();
	}
}
