/*
 * Reports the start, then the outcome with an AuthToken and a platform string.
 */
package com.torbedor.iReader.account;

public interface TokenListener
{
    public void onStart();

    public void onResult(boolean ret, int errno, AuthToken token, String platform);
}
