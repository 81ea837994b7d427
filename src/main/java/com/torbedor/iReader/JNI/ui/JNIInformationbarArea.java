package com.torbedor.iReader.JNI.ui;

/**
 * Where the info bars lie on a page, in pixels.
 */
public class JNIInformationbarArea {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mWidth;
    public int mBarHeightT;
    public int mBarHeightB;
    public int mShowBarFlag;
}
