/*
 * IOException carrying an HTTP error code, which is -1 when the constructor takes none, and an
 * optional inner throwable. The throwable is kept in its own field, not set as the cause, so
 * getCause does not return it.
 */
package com.torbedor.net;

import java.io.IOException;

class HttpException extends IOException {

	public HttpException() {
		super();
	}

	public HttpException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	public HttpException(int errorCode, Throwable innerException) {
		super();
		this.errorCode = errorCode;
		this.innerThrowable = innerException;
	}

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Throwable getInnerThrowable() {
		return innerThrowable;
	}

	private int errorCode = -1;
	private Throwable innerThrowable;
}
