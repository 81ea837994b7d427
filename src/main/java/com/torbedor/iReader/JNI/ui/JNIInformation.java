package com.torbedor.iReader.JNI.ui;

/**
 * What the info bar above and below a page shows.
 */
public class JNIInformation {
    public String mBookName;
    public String mChapName;
    public String mIdeaCount;
    public int mPageColor;
    public int mPageIndex;
    public int mPageCount;
    public float mReadPercent;
    public float mPowerPercent;
}
