package app.cloud;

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
		// Compares book id and position as concatenated text, so the order is by string, not
		// number: "10" sorts before "9".
		String lPostion = lhs.mBookID + lhs.mPositon;
		String rPostion = rhs.mBookID + rhs.mPositon;
		return lPostion.compareTo(rPostion);
	}
}
