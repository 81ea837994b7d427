/*
 * Posted by JsonResultHandler for a result code other than success. It repeats the auth manager
 * request with the same client values, passing 1 where the click request passes 0.
 */
package app.cartoon.pass.sdk.activity;

class ErrorPostTask implements Runnable {
	final JsonResultHandler owner;

	ErrorPostTask(final JsonResultHandler resultHandler) {
		owner = resultHandler;
	}

	@Override
	public void run() {
		owner.owner.authManager
				.request(owner.owner, owner.owner.clientId,
						owner.owner.clientKey, "5", "1",
						owner.owner.source);
	}
}
