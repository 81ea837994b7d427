package app.resource;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Saves the resource fields a downloaded book was given (resource id, name, type and version) to
 * its shelf record; then, when given, runs the follow-up on the main thread after delayMs.
 */
public class ResourceUpdater {

    public void update(BookItem book, Runnable then, int delayMs) {
        if (book != null) {
            DBAdapter.getInstance().updateBook(book);
        }
        if (then != null) {
            IreaderApplication.getInstance().getHandler().postDelayed(then, delayMs);
        }
    }
}
