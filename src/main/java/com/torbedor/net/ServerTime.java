package com.torbedor.net;

/**
 * How far the server clock is ahead of this device, in milliseconds, from the Date header of the
 * last response that carried one.
 */
public class ServerTime {
    public static long serverDateLen = 0;
}
