/*
 * Reports the start, then the outcome with error details and two integers.
 */
package com.torbedor.iReader.account;

public interface StatusListener
{
    public void onStart();

    public void onResult(boolean ret, int errno, String errMsg, int top, int lock);
}
