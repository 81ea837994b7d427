/*
 * Orders CartoonViewPager.ItemInfo entries by ascending position; the untyped compare casts both
 * arguments, so other element types throw ClassCastException.
 */
package com.torbedor.iReader.cartoon.view;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator {
    ItemPositionComparator() {}

    public int compareItems(CartoonViewPager.ItemInfo first, CartoonViewPager.ItemInfo second) {
        return first.position - second.position;
    }

    public int compare(Object lhs, Object rhs) {
        return compareItems((CartoonViewPager.ItemInfo) lhs, (CartoonViewPager.ItemInfo) rhs);
    }
}
