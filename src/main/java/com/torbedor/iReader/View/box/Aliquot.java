package com.torbedor.iReader.View.box;

/**
 * One button of a row of equal buttons (Line_Aliquots) or one end button of a Line_SeekBar: its
 * id, text, colours and drawables, and the step it adds to a value.
 */
public class Aliquot {
    public int mAliquotId;
    public String mContent;
    public float mTextSize = -1;
    public int mAliquotColor;
    public CharSequence mTipContent;
    public int mTipBackgroundId;
    public int mBackgroundId;
    public int mSrcRightDrawableId;
    public int mSrcLeftDrawableId;
    public int mGravity;
    public int mTextColor;
    public int mAliquotValue;

    /**
     * @param backgroundId  background drawable of the button, 0 for none
     * @param srcDrawableId drawable shown on the button, 0 for none
     * @param aliquotId     id of the button within its row
     */
    public Aliquot(int backgroundId, int srcDrawableId, int aliquotId) {
        mBackgroundId = backgroundId;
        mSrcRightDrawableId = srcDrawableId;
        mAliquotId = aliquotId;
    }

    /**
     * @param content      text of the button
     * @param backgroundId background drawable of the button, 0 for none
     * @param aliquotId    id of the button within its row
     */
    public Aliquot(String content, int backgroundId, int aliquotId) {
        mContent = content;
        mBackgroundId = backgroundId;
        mAliquotId = aliquotId;
    }

    /** A menu entry: background, text, id and text colour. */
    public Aliquot(int backgroundId, String content, int aliquotId, int textColor) {
        this(content, backgroundId, aliquotId);
        mTextColor = textColor;
    }

    /** As above, with the text size in sp. */
    public Aliquot(String content, int backgroundId, int aliquotId, int textSize) {
        this(content, backgroundId, aliquotId);
        mTextSize = textSize;
    }
}
