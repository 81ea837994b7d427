/*
 * Orders ideas by the text of bookId followed by unique, compared as strings, so book 12 sorts
 * before book 3 because "12..." precedes "3...".
 */
package app.cloud;

import com.torbedor.iReader.idea.bean.NoteIdea;

import java.util.Comparator;

final class IdeaUniqueComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByUnique((NoteIdea) lhs, (NoteIdea) rhs);
    }

    /**
     * 按书籍id与唯一标识排序
     */
    public int compareByUnique(NoteIdea lhs, NoteIdea rhs) {
        return (lhs.bookId + lhs.unique).compareTo(rhs.bookId + rhs.unique);
    }
}
