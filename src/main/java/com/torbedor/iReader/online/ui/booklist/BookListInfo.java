package com.torbedor.iReader.online.ui.booklist;

/** One book list as the server lists it: its id, name, owner, counts and cover. */
public class BookListInfo {
    public String id;
    public String name;
    public String description;
    public String createBy;
    public String createTime;
    public String updateTime;
    public String type;
    public String cover;
    /** How many books it holds. */
    public int count;
    public int favNum;
    public int like;
    public int commentNum;
    /** It holds the book the list was asked about. */
    public boolean isContain;
    /** Its tags, joined by the list separator. */
    public String tags = "";
    public String userName;
    public String userNick;
    public int userLevel;
    /** When the user collected it. */
    public String favoriteTime;
    /** "private" keeps it to its owner. */
    public String isPublic;
    /** Chosen in the add-to-list dialog. */
    public boolean selected;
    /** The channel class it is listed under, and (on a class's first list) that class's paging. */
    public String classId;
    public String className;
    public String hasMore;
    public int total;
    public int size;
}
