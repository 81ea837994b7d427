/*
 * Receives a numeric outcome: success, network error or data error, as the CODE_* constants.
 */
package com.torbedor.iReader.account;

public interface CodeListener
{
    public static final byte CODE_SUCCESS = 1;
    public static final byte CODE_NET_ERROR = 2;
    public static final byte CODE_DATA_ERROR = (byte) 3;
    
    public void onCode(int code);
}
