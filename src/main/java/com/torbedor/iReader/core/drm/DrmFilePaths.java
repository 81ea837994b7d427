package com.torbedor.iReader.core.drm;

import com.torbedor.iReader.app.PATH;

import java.io.File;

/**
 * Builds file and directory paths under PATH.getDRMDir() and the serialized EPUB book directory.
 * The ids are appended as decimal text with no padding.
 */
public class DrmFilePaths {
    public static final int FILE_TYPE_DEFAULT = 0;
    public static final int FILE_TYPE_BOOK = 5;

    /**
     * @param bookId 书籍id
     */
    public static final String getDrmFilePath(int bookId) {
        // Example: book 123 gives the DRM dir followed by "123.zyesn".
        return PATH.getDRMDir() + bookId + ".zyesn";
    }

    /**
     * @param bookId 书籍id
     */
    public static final String getDrmNextFilePath(int bookId) {
        return PATH.getDRMDir() + bookId + ".zyesnext";
    }

    /**
     * @param bookId    书籍id
     * @param chapterId 章节的index
     */
    public static final String getDrmPartFilePath(int bookId, int chapterId) {
        // Per-chapter file beside the whole-book one. Book 123, chapter 4 gives "123_4.zyesn".
        return PATH.getDRMDir() + bookId + "_" + chapterId + ".zyesn";
    }

    /**
     * @param bookId 书籍id
     */
    public static final String getDrmNextDirPath(int bookId) {
        // Ends with a separator so chapter names can be appended directly.
        // getDrmNextChapterFilePath relies on this.
        return PATH.getDRMDir() + bookId + ".zyesnext" + File.separator;
    }

    /**
     * @param bookId    书籍id
     * @param chapterId 章节的index
     */
    public static final String getDrmNextChapterFilePath(int bookId, int chapterId) {
        // Book 123, chapter 4 gives "123.zyesnext/4.zyesnext" under the DRM dir.
        return getDrmNextDirPath(bookId) + chapterId + ".zyesnext";
    }

    /**
     * @param bookId    书籍id
     * @param chapterId 章节的index
     */
    public static final String getValviVioFilePath(int bookId, int chapterId) {
        // The ".zyesn" suffix is appended straight onto the book directory string, then the
        // chapter file goes inside it.
        return PATH.getValviVioBookDir(bookId) + ".zyesn" + File.separator + chapterId + ".zyesn";
    }

    /**
     * @param bookId    书籍id
     * @param chapterId 章节的index
     */
    public static final String getValviVioNextFilePath(int bookId, int chapterId) {
        return PATH.getValviVioBookDir(bookId) + ".zyesnext" + File.separator + chapterId + ".zyesnext";
    }
}
