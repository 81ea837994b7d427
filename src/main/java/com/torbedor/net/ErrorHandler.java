/*
 * Lets a caller claim a task's failure; returning true skips the default error reporting.
 */
package com.torbedor.net;

public interface ErrorHandler {
	boolean onError(HttpTask t, Throwable e);
}
