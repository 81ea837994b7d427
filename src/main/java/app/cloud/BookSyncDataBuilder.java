package app.cloud;

import app.idea.db.PercentIdeaDao;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.cloud3.vo.BookSyncRequest;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;

/**
 * Gathers the notes of one book that are still to be backed up (by their local ids) into the
 * sync data that BookNoteSyncTask posts.
 */
class BookSyncDataBuilder {

    BookSyncDataBuilder(String accountId) {
    }

    BookSyncRequest.BookSyncData buildSyncData(ArrayList<Long> highLightIds, ArrayList<Long> bookMarkIds,
                                               ArrayList<Long> ideaIds, long bookId, String bookKey) {
        BookSyncRequest.BookSyncData data = new BookSyncRequest.BookSyncData(DBAdapter.getInstance().queryBook(bookId));
        ArrayList<BookMark> marks = new ArrayList<BookMark>();
        for (BookMark mark : DBAdapter.getInstance().queryBookMarksA(bookId)) {
            if (bookMarkIds.contains(mark.mID)) marks.add(mark);
        }
        ArrayList<BookHighLight> highLights = new ArrayList<BookHighLight>();
        for (BookHighLight light : DBAdapter.getInstance().queryHighLightsList(bookId)) {
            if (highLightIds.contains(light.id)) highLights.add(light);
        }
        ArrayList<NoteIdea> ideas = new ArrayList<NoteIdea>();
        ArrayList<NoteIdea> stored = PercentIdeaDao.getInstance().listByBook(bookId);
        for (int i = 0, n = stored == null ? 0 : stored.size(); i < n; i++) {
            if (ideaIds.contains(stored.get(i).id)) ideas.add(stored.get(i));
        }
        data.setBookMarks(marks);
        data.setHighLights(highLights);
        data.setIdeas(ideas);
        return data;
    }
}
