/*
 * Holds the popup's id, title, description and book list as parsed by BookListResponseHandler;
 * books stays null when the reply has no books array.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import java.util.ArrayList;

public class BookWindowData {
    public String id;
    public String title;
    public String desc;
    public ArrayList<BookItem2> books;

    static class BookItem2 {
        public String name;
        public String cover;
        public String action;
    }
}
