/*
 * Declares a single callback that receives a chapter-list result as book and chapter entries plus
 * status values.
 */
package app.chapter;

import java.util.ArrayList;

public interface ChapterListCallback {
    void onChapterListResult(String chapterId, int currentVersion, BookEntry bookInfo,
                             ArrayList<BookEntry> chapterList, boolean isReadFromCache,
                             String extraInfo, boolean success);
}
