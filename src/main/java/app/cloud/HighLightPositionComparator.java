package app.cloud;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.Comparator;

final class HighLightPositionComparator implements Comparator{
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPosition((BookHighLight) lhs, (BookHighLight) rhs);
    }

    /**
     * 按书籍id与起止位置排序
     */
    public int compareByPosition(BookHighLight lhs, BookHighLight rhs) {
        // Orders by the concatenated string of book id, start and end position, so comparison is
        // lexicographic, not numeric.
        return (lhs.bookId + lhs.positionS + lhs.positionE).compareTo(rhs.bookId + rhs.positionS+rhs.positionE);
    }
}
