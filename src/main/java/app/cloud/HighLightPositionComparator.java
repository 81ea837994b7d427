package app.cloud;

import com.torbedor.iReader.JNI.core;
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
        // Orders by book id as a number, then by start and end position as the engine orders them.
        int result = lhs.bookId == rhs.bookId ? core.comparePosition(lhs.positionS, rhs.positionS) : (lhs.bookId < rhs.bookId ? -1 : 1);
        return result != 0 ? result : core.comparePosition(lhs.positionE, rhs.positionE);
    }
}
