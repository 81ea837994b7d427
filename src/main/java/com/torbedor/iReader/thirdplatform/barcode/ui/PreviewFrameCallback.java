/*
 * Passes a single camera preview frame to a Handler. Each frame is posted as a message whose arg1
 * and arg2 are the camera resolution's x and y and whose obj is the raw frame bytes. setHandler
 * arms the callback for one delivery only, because the handler is cleared after a message is sent.
 * Frames that arrive while it is not armed are only logged.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import qrcode.CameraManager;

public class PreviewFrameCallback implements Camera.PreviewCallback {
		
	/**
	 * When false, the callback unregisters itself from the camera after its first frame.
	 */
	private boolean oneShot;
	private Handler handler;
    private int messageWhat;
		
	public PreviewFrameCallback(boolean oneShot) {
		this.oneShot = oneShot;
	}
		
	public void setHandler(Handler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
	}
		
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = CameraManager.getInstance().getCameraResolution();
		if (!oneShot && camera != null) {
			camera.setPreviewCallback(null);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(messageWhat, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            // Disarms after one delivery; the caller must call setHandler again before the next
            // frame is forwarded.
            handler = null;
        } else {
        	Log.e("dalongTest", "Got preview callback, but no handler for it");
        }
	}
}
