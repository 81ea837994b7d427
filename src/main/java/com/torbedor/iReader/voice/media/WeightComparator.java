/*
 * Orders media listeners by ascending weight. compare casts both arguments to MediaListener, so
 * any other object type throws ClassCastException.
 */
package com.torbedor.iReader.voice.media;

import java.util.Comparator;

public class WeightComparator<I> implements Comparator {
    private static int sequence = 1;

    @Override
    public int compare(Object a, Object b) {
        return compareWeight((MediaListener) a, (MediaListener) b);
    }

    public static int nextSequence() {
        // Pre-increments from 1, so the first call returns 2.
        return ++sequence;
    }

    public int compareWeight(MediaListener a, MediaListener b) {
        return a.getWeight() - b.getWeight();
    }
}
