/*
 * Orders PaintTask objects by ascending paintId for sortChapters; each raw argument is cast to
 * PaintTask before the ids are compared.
 */
package com.torbedor.iReader.cartoon;

import cartoon.cache.PaintTask;

import java.util.Comparator;

final class ChapterComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareChapters((PaintTask) obj1, (PaintTask) obj2);
    }

    public int compareChapters(PaintTask pt1, PaintTask pt2) {
        // Equal paintIds compare as equal.
        return Integer.compare(pt1.paintId, pt2.paintId);
    }
}
