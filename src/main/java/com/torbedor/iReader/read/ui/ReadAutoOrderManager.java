package com.torbedor.iReader.read.ui;

/**
 * The auto-order choice made last in an order flow (book id and on or off). The book being read
 * takes it over once and then clears it; the per-book choice stays in AutoOrderManager.
 */
public class ReadAutoOrderManager {
    private static final ReadAutoOrderManager sInstance = new ReadAutoOrderManager();
    private int mBookId;
    private boolean mAutoOrder;

    public static ReadAutoOrderManager getInstance() {
        return sInstance;
    }

    public synchronized void setAutoOrder(int bookId, boolean autoOrder) {
        mBookId = bookId;
        mAutoOrder = autoOrder;
        AutoOrderManager.getInstance().setAutoOrder(bookId, autoOrder);
    }

    /** 0 when no choice is waiting. */
    public synchronized int getAutoOrderBookId() {
        return mBookId;
    }

    public synchronized boolean isAutoOrder() {
        return mAutoOrder;
    }

    public synchronized void reset() {
        mBookId = 0;
        mAutoOrder = false;
    }
}
