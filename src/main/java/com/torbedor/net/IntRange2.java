/*
 * Plain pair of public int bounds, start and end; nothing enforces their order.
 */
package com.torbedor.net;

public class IntRange2 {
    public int start;
    public int end;
}
