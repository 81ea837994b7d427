/*
 * Orders ideas by style in descending order: styles 200 and 100 give -1, so the larger style comes
 * first, and equal styles give 0.
 */
package app.cloud;

import com.torbedor.iReader.idea.bean.AbstractIdea;

import java.util.Comparator;

final class IdeaStyleComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByStyleDesc((AbstractIdea) lhs, (AbstractIdea) rhs);
    }

    /**
     * 按style倒序
     */
    public int compareByStyleDesc(AbstractIdea lhs, AbstractIdea rhs) {
        long ls = lhs.style;
        long rs = rhs.style;
        return ls == rs ? 0 : (ls - rs > 0 ? -1 : 1);
    }
}
