package threadpool;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A task queue that hands out the newest task first.
 */
class LIFOLinkedBlockingDeque<E> extends LinkedBlockingDeque<E> {

    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }

    @Override
    public boolean add(E e) {
        return offer(e);
    }

    @Override
    public void put(E e) throws InterruptedException {
        putFirst(e);
    }
}
