package com.torbedor.iReader.account;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Records how long each book stays open: opening marks the start, closing appends a reading record
 * to the user's upload queue.
 */
public final class ExperienceOpenBookManager extends ExperienceAccountBase {
    private static ExperienceOpenBookManager instance;

    private BookItem openedBook;
    private long openTime;

    private ExperienceOpenBookManager() {
    }

    public static synchronized ExperienceOpenBookManager getInstance() {
        if (instance == null) {
            instance = new ExperienceOpenBookManager();
        }
        return instance;
    }

    public synchronized void openBook(BookItem book) {
        openedBook = book;
        openTime = System.currentTimeMillis();
    }

    /** Appends the reading time since openBook; readOver marks the book as read to its end. */
    public synchronized void closeBook(String userName, BookItem book, boolean readOver) {
        if (openedBook == null || book == null) {
            openedBook = null;
            return;
        }
        setUserName(userName);
        new ExperienceUploadQueue(userName).appendRecord(book.mName, String.valueOf(book.mBookID),
                String.valueOf(book.mType), readOver ? "1" : "0", openTime, System.currentTimeMillis());
        openedBook = null;
    }

    public synchronized boolean isOpened() {
        return openedBook != null;
    }

    public boolean isFileOpened() {
        return isOpened();
    }

    public boolean isExperienceMode() {
        return isOpened();
    }

    public void saveSyncOrderId(String orderId) {
        SPHelperTemp.getInstance().setString(AccountStatConstants.EXP_SYN_ORDER_ID_KEY, orderId);
    }
}
