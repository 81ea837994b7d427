package com.vellelor.iReader.ui.activity.SelectBook;

/**
 * One recommended book from the category reply, as parseBooks fills it and applyBookChanges reads
 * it.
 */
public class SelectBookItem {
    public int bookId;
    public int bookType;
    public String downloadUrl;
    public String fileName;
    public boolean isEpubSerial;
    /** 2 opens the book as a cartoon. */
    public int resourceType;
    public String genreName;
    public int genreId;
    public int orderId;
}
