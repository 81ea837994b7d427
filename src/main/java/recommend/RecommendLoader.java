package recommend;

import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

/**
 * Recommendations placed inside a fixed-layout book. The build has no recommendation source, so
 * a load finds none and the callback is not called.
 */
public class RecommendLoader {

    /** Hears of a recommendation page to put at a chapter. */
    public interface Callback {
        void onRecommendReady(String title, int chapterIndex, int offset);
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Looks for recommendations for the book; none are known here. */
    public void load(BookItem book, ArrayList<String> words, int pageCount) {
    }
}
