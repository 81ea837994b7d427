package com.torbedor.iReader.JNI.parser;

/**
 * A chapter of an online serial book, with the version the server gave it.
 */
public class EBK3ChapterItem extends ChapterItem {
    private int mEditVersion;
    private boolean mDeleted;

    public EBK3ChapterItem(String name, int index) {
        super(name, index);
    }

    public int getChapIndex() {
        return mId;
    }

    public void setIndex(int index) {
        mId = index;
    }

    public int getEditVersion() {
        return mEditVersion;
    }

    public void setEditVersion(int editVersion) {
        mEditVersion = editVersion;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }
}
