package com.torbedor.iReader.online.ui.booklist;

/** The book list that books were added to. */
public class BookListData {
    /** Its id, a number. */
    public String topixId;

    public BookListData(String topixId) {
        this.topixId = topixId;
    }
}
