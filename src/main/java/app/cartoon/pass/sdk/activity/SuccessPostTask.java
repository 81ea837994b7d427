/*
 * Posted by JsonResultHandler after a success code has been recorded; it finishes authentication.
 */
package app.cartoon.pass.sdk.activity;

class SuccessPostTask implements Runnable {
	final JsonResultHandler owner;

	SuccessPostTask(final JsonResultHandler resultHandler) {
		owner = resultHandler;
	}

	@Override
	public void run() {
		owner.owner.finishAuth();
	}
}
