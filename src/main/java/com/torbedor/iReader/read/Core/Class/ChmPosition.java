package com.torbedor.iReader.read.Core.Class;

/**
 * Where a CHM (HTML) book opens: the page address and the scroll offsets on it.
 */
public class ChmPosition {
    public String url;
    public float offsetX;
    public float offsetY;
}
