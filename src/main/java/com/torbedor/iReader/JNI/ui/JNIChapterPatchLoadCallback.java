package com.torbedor.iReader.JNI.ui;

import java.util.List;

/**
 * Gives the engine the extra blocks (votes, gifts, ads) laid out after a chapter.
 */
public interface JNIChapterPatchLoadCallback {
    List<JNIChapterPatchItem> loadChapterFooter(int chapterIndex);
}
