package com.torbedor.iReader.online;

import java.util.HashSet;
import java.util.Set;

/**
 * The books bought in this run whose chapters are then fetched without their order address.
 */
public class PurchaseManager {
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    private final Set<Integer> purchased = new HashSet<Integer>();

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    /** A purchase of the book went through. */
    public synchronized void purchaseBook(int bookId) {
        purchased.add(bookId);
    }

    public synchronized boolean isBookPurchased(int bookId) {
        return purchased.contains(bookId);
    }
}
