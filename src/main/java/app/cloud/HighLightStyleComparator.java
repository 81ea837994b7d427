/*
 * Orders highlights oldest first by style, which the sync parser fills with a creation time:
 * styles 100 and 200 give -1, so 100 sorts first.
 */
package app.cloud;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.Comparator;

final class HighLightStyleComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByStyle((BookHighLight) lhs, (BookHighLight) rhs);
    }

    /**
     * 按style正序
     */
    public int compareByStyle(BookHighLight lhs, BookHighLight rhs) {
        long ls = lhs.style;
        long rs = rhs.style;
        return ls == rs ? 0 : (ls - rs > 0 ? 1 : -1);
    }
}
