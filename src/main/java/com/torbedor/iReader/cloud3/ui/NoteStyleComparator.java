/*
 * Casts both objects to AbstractIdea and orders them by style, largest first. Passing anything
 * that is not an AbstractIdea throws ClassCastException.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.idea.bean.AbstractIdea;

import java.util.Comparator;

/**
 * 按 style 逆序创建一比较器
 */
class NoteStyleComparator implements Comparator {
    final BookNoteListFragment fragment;

    NoteStyleComparator(BookNoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByStyleDesc((AbstractIdea) o1, (AbstractIdea) o2);
    }

    /**
     * Sorts by descending style. Equal styles compare as 0.
     */
    public int compareByStyleDesc(AbstractIdea prev, AbstractIdea next) {
        if (prev.style == next.style) {
            return 0;
        }
        // Example: styles 5 and 3 give -1, so 5 sorts first, while 3 and 5 give 1.
        boolean prevTime = prev.style > next.style;
        return prevTime ? -1 : 1;
    }
}
