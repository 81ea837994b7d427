package app.chapter;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

/**
 * The catalogue of a serialized book, kept by ChapterListManager: the first load shows the cached
 * list and refreshes it in the background; a later refresh fetches it when none is held.
 */
public class ChapterList {
    private final BookItem book;
    private final ChapterListManager manager;

    public ChapterList(BookItem book) {
        this.book = book;
        this.manager = new ChapterListManager(book);
    }

    public ArrayList<ChapterItem> loadChapters() {
        return manager.getChapterList();
    }

    /**
     * A user request may fetch the list over the network; with more pages than listed chapters
     * the held list is out of date and is read again.
     */
    public ArrayList<ChapterItem> refreshChapters(boolean requested, int pageCount) {
        ArrayList<ChapterItem> chapters = manager.chapters;
        if (requested || chapters == null || chapters.size() < pageCount) {
            return manager.fetchChapterList(requested);
        }
        return chapters;
    }

    /** Whether the serial is finished (the shelf record's over flag). */
    public boolean hasBookFlag() {
        return book.mBookOverStatus == 1;
    }
}
