/*
 * Records an AuthRequest built from 000 and the activity's userId, sessionId and deviceId, then
 * finishes authentication.
 */
package app.cartoon.pass.sdk.activity;

import cm.pass.sdk.auth.AuthRequest;

class TokenReportTask implements Runnable {
	final AuthActivity owner;

	TokenReportTask(final AuthActivity authActivity) {
		owner = authActivity;
	}

	@Override
	public void run() {
		owner.authManager.getRecorder().record(
				AuthRequest.create("000",
						owner.userId, owner.sessionId, "", "",
						owner.deviceId));
		owner.finishAuth();
	}
}
