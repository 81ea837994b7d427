/*
 * Runnable that calls the activity's startAuth when it is run.
 */
package app.cartoon.pass.sdk.activity;

class AuthStepTask implements Runnable {

	final AuthActivity owner;

	AuthStepTask(AuthActivity authActivity) {
		owner = authActivity;
	}

	@Override
	public void run() {
		owner.startAuth();
	}
}
