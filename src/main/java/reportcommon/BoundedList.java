package reportcommon;

import java.util.LinkedList;

/**
 * A list that keeps only its last maxSize elements: adding to a full list drops the oldest.
 */
public class BoundedList<E> extends LinkedList<E> {
    private final int maxSize;

    public BoundedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > maxSize) {
            removeFirst();
        }
        return true;
    }
}
