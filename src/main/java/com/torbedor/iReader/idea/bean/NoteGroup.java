/*
 * Holds a track index and its TopicIdea entries; addEntries adopts the given list while its own is
 * empty and appends to it afterwards.
 */
package com.torbedor.iReader.idea.bean;

import java.util.ArrayList;

/**
 * 按分组保存笔记分组
 *
 */
public class NoteGroup {
    private int index;
    private ArrayList<TopicIdea> entries;

    public NoteGroup() {
        entries = new ArrayList<TopicIdea>();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void addEntries(ArrayList<TopicIdea> entries) {
        // When empty, the caller's list object itself is kept, so later appends also change that
        // list. A null argument makes entries null here, while on the append path it throws.
        if (this.entries == null || this.entries.size() == 0) {
            this.entries = entries;
        } else {
            this.entries.addAll(entries);
        }
    }

    public ArrayList<TopicIdea> getEntries() {
        return entries;
    }
}
