package com.torbedor.iReader.online.ui.booklist.detail;

public class BookItem2 extends BookListItem {
    public String author;
    public String coverUrl;
    public Extra extra;
    public boolean selected;
    public int score;
    public String title;
    /**
     * Flags are kept as strings. isLiked ignores case, but isVisible needs exactly lowercase
     * "true".
     */
    public String liked = "false";
    public String visible = "true";

    class Extra {
        public String value;
        public boolean flag;


        Extra() {
        }
    }


    public BookItem2() {
        this.selected = false;
        this.extra = new Extra();
    }

    public boolean isLiked() {
        return "true".equalsIgnoreCase(this.liked);
    }

    /**
     * Prefixes the inherited id, so an id of 42 gives "ISBN:42".
     */
    public String getIsbn() {
        return "ISBN:" + this.id;
    }

    public boolean isVisible() {
        return "true".equals(this.visible);
    }
}
