/*
 * Data holder for one book in a list, with string flags read through helper checks and per-item UI
 * state for expansion, selection and editing.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

public class BookItem2 extends BookListItem {
    public String author;
    public String coverUrl;
    public String introduce;
    public String referee;
    public String isIsbn;
    public String canAddBookshelf;
    public boolean expanded;
    public Extra editState;
    public boolean selected;
    public int score;
    public String name;
    /**
     * liked and visible are strings: isLiked compares ignoring case, but isVisible needs the exact
     * lowercase "true", so "TRUE" counts as not visible.
     */
    public String liked = "false";
    public String visible = "true";

    /** The owner's unsaved edit of the recommendation text. */
    class Extra {
        public String text = "";
        public boolean edited;


        Extra() {
        }
    }


    public BookItem2() {
        this.selected = false;
        this.editState = new Extra();
    }

    public boolean isLiked() {
        return "true".equalsIgnoreCase(this.liked);
    }

    public String getIsbn() {
        // Prefixes the id field, for example an id of 123 gives "ISBN:123".
        return "ISBN:" + this.id;
    }

    public boolean isIsbn() {
        return "true".equalsIgnoreCase(this.isIsbn);
    }

    public boolean canAddToShelf() {
        return "true".equalsIgnoreCase(this.canAddBookshelf);
    }

    public boolean isVisible() {
        return "true".equals(this.visible);
    }
}
