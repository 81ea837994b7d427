/*
 * Receives an integer result and an object that goes with it.
 */
package com.torbedor.net;

public interface NetCallback {
	 void onResult(int result, Object param);
}
