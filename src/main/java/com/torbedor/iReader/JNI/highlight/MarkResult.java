package com.torbedor.iReader.JNI.highlight;

/**
 * What the engine did when a highlight was made: where it starts and ends, and which older marks
 * it swallowed.
 */
public class MarkResult {
    private String mMarkPosS;
    private String mMarkPosE;
    private long[] mDelItems;
    private int mParagraphMarkType = -1;
    private long mParagraphMarkID;

    public void set(String posS, String posE, long[] delItems, int paragraphMarkType, long paragraphMarkID) {
        mMarkPosS = posS;
        mMarkPosE = posE;
        mDelItems = delItems;
        mParagraphMarkType = paragraphMarkType;
        mParagraphMarkID = paragraphMarkID;
    }

    public String getMarkPosS() {
        return mMarkPosS;
    }

    public String getMarkPosE() {
        return mMarkPosE;
    }

    public boolean isMerged() {
        return mDelItems != null && mDelItems.length > 0;
    }

    public long[] getDelItems() {
        return mDelItems;
    }

    public int getParagraphMarkType() {
        return mParagraphMarkType;
    }

    public long getParagraphMarkID() {
        return mParagraphMarkID;
    }
}
