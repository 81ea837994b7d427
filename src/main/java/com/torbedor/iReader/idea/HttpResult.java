/*
 * Plain holder for a reply's status code, message and parsed payload.
 */
package com.torbedor.iReader.idea;

public class HttpResult<T> {
	public int code;
	public String message;
	public T data;
}
