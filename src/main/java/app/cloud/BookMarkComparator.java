package app.cloud;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.Comparator;

/**
 * Raw Comparator; a non-BookMark argument throws ClassCastException.
 */
final class BookMarkComparator implements Comparator {
	@Override
	public int compare(Object lhs,Object rhs) {
		return compareBookMarks((BookMark)lhs,(BookMark)rhs);
	}

	public int compareBookMarks(BookMark lhs,BookMark rhs) {
		// Orders by book id as a number, then by position as the engine orders them.
		int result = lhs.mBookID == rhs.mBookID ? 0 : (lhs.mBookID < rhs.mBookID ? -1 : 1);
		return result != 0 ? result : core.comparePosition(lhs.mPositon, rhs.mPositon);
	}
}
