/*
 * Forwards each camera auto-focus result to the Handler given to setHandler, as a message delayed
 * by 1500 ms.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AutoFocusManager implements Camera.AutoFocusCallback {

	private static final long autoFocusDelay = 1500;

	private Handler handler;
	private int messageId;

	public void setHandler(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			// The message uses the configured what code and carries the success flag as obj; with
			// no handler set, the callback is only logged.
			Message message = handler.obtainMessage(messageId, success);
		
			handler.sendMessageDelayed(message, autoFocusDelay);
		
		} else {
			Log.e("dalongTest","Got auto-focus callback, but no handler for it");
		}
	}

}
