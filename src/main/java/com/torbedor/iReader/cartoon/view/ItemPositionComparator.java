package com.torbedor.iReader.cartoon.view;

import java.util.Comparator;

/**
 * Orders pager items by ascending position.
 */
final class ItemPositionComparator implements Comparator {
    ItemPositionComparator() {}

    public int compareItems(CartoonViewPager.ItemInfo paramItemInfo1, CartoonViewPager.ItemInfo paramItemInfo2) {
        // Subtraction is fine for small non-negative page positions but would overflow for values
        // far apart in sign.
        return paramItemInfo1.position - paramItemInfo2.position;
    }

    public int compare(Object paramObject1, Object paramObject2) {
        return compareItems((CartoonViewPager.ItemInfo) paramObject1, (CartoonViewPager.ItemInfo) paramObject2);
    }
}
