package com.torbedor.iReader.JNI.ui;

/**
 * Questions the layout engine asks the reader while it lays out pages.
 */
public interface JNIEventCallback {
    /**
     * Text of the idea counter drawn in the info bar for a chapter and offset.
     */
    String onLoadInformationIdeaCountEvent(int chapterIndex, float offset, int currentIndex, float currentOffset);

    /**
     * The fee page shown in place of a chapter that is not bought.
     */
    JNIHtmlItem onLoadFeeHtml(int chapIndex);
}
