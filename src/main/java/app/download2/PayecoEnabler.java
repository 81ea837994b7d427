package app.download2;

/**
 * Re-enables payeco charging
 */
class PayecoEnabler implements Runnable {
	final ChargeOrderHandler handler;

	PayecoEnabler(ChargeOrderHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Reopens the payeco latch; it runs on the app handler after the delay.
		handler.payecoRunAlive = true;
	}
}
