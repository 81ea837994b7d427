package com.torbedor.iReader.cartoon.danmu.model;

/**
 * The fields of one bullet comment as the server sends them: the book, chapter and page it
 * belongs to, its lane (arc), its kind (1 author, 2 user with avatar, 3 own), text and sender.
 */
public class DanmuBase {
    public String bookId;
    public String chapterId;
    public String bookPage;
    public int arc;
    public int type;
    public String content;
    public String avatar;
    public String userNick;
}
