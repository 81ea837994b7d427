/*
 * Posted by ResultSuccessHandler after it records a result, so that finishAuth runs through the
 * activity's handler.
 */
package app.cartoon.pass.sdk.activity;

class FinishAfterResultTask implements Runnable {

	final ResultSuccessHandler owner;

	FinishAfterResultTask(ResultSuccessHandler resultHandler) {
		owner = resultHandler;
	}

	@Override
	public void run() {
		owner.owner.finishAuth();
	}
}
