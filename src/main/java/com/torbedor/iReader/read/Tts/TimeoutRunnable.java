/*
 * Runs the manager's play-timeout check on the handler that SpeakProgressListener posts it to.
 */
package com.torbedor.iReader.read.Tts;

class TimeoutRunnable implements Runnable {
	final SpeakProgressListener holder;
	
	TimeoutRunnable(SpeakProgressListener holder) {
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.manager.checkPlayTimeout();
	}
}
