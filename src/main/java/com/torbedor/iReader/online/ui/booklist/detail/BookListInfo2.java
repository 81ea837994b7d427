package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

/**
 * One book list's detail as BookListJsonParser reads it: the list's own fields in info, its
 * creator, counts and state flags, and the books and supplementary books loaded with it.
 * collectStatus and liked hold the server's "favorite_able" and "likable": "true" while the user
 * can still collect or like.
 */
public class BookListInfo2 {
    public Info info = new Info();
    public ArrayList<BookListItem> bookItems;
    public ArrayList<BookListItem> additionBooks;
    public String userName;
    public String userNick;
    public int level;
    public String avatarUrl;
    public String tags;
    public String createTime;
    public String updateTime;
    public String status;
    public int mode;
    public int commentCount;
    public int collectNum;
    public int likeCount;
    public String collectStatus;
    public String liked;

    public static class Info {
        public String bookListId;
        public String name;
        public String description;
        public String isPublic;
        public String canAdd;
        public int count;
        public int total;
        public int additionTotal;
        public boolean owner;
    }
}
