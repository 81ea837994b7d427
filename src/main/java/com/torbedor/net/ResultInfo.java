/*
 * Plain holder of a result code and message, both public and unchecked.
 */
package com.torbedor.net;

public class ResultInfo {
    public int code;
    public String message;
}
