package com.torbedor.iReader.online;

/** One entry of the store's history table: the text the page stored. */
public class HistoryItem {
    public String info;

    public HistoryItem(String info) {
        this.info = info;
    }
}
