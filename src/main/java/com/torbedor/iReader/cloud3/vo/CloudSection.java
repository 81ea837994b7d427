package com.torbedor.iReader.cloud3.vo;

import java.util.List;

/**
 * The reserved (pre-ordered) books of the cloud shelf with the server's tip for them.
 */
public class CloudSection {

    public String tipMessage;
    public List<CloudSectionItem> bookList;

    public static class CloudSectionItem extends ShelfBook {

        public String id;
        public String name;
        public String author;
        public String picUrl;
        public String createTime;
        public String isbn;
        public String bookUrl;
        public String buyUrl;
        /** The discount label shown on the row. */
        public String bottom;
        public boolean isShelf;
        /** Row state texts, cleared once the book is on the shelf. */
        public String extra;
        public String statusView;

        @Override
        public String getBookId() {
            return id;
        }

        @Override
        public String getBookName() {
            return name;
        }
    }
}
