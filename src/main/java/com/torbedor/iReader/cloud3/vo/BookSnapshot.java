/*
 * Builds a local snapshot of one book's reading state and annotations from the database, keyed so
 * it can be compared against cloud versions. After constructing it with a row id, call load().
 * That reads the book row and derives the cloud book key. It then fills three insertion-ordered
 * maps of bookmarks, highlights and ideas, each sorted first so that map order follows the
 * comparator. The get…Notes methods turn each map into a list of VersionItem key and markTime
 * pairs. Until load() succeeds, the maps are null and those getters return null.
 */
package com.torbedor.iReader.cloud3.vo;

import app.cloud.CloudUtil;
import app.idea.db.PercentIdeaDao;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.cloud3.vo.VersionCheckRequest.VersionItem;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookSnapshot {

    public long bookId;
    public int bookNumId;
    public int bookType;
    public String readPosition;
    public long readTime;
    public String filePath;
    public float readPercent;
    public String bookName;
    public String bookKey;

    public LinkedHashMap<String, NoteEntry> bookMarkNotes; // key(bookKey, position) = NoteEntry
    public LinkedHashMap<String, NoteEntry> highLightNotes; // key(bookKey, startPosition, endPosition) = NoteEntry
    public LinkedHashMap<String, NoteEntry> ideaNotes; // key(uniqueCheck) = NoteEntry

    public BookSnapshot(long id) {
        this.bookId = id;
    }

    /**
     * Returns false and leaves every map null when no book row exists for bookId. bookKey must be
     * set before the load helpers run, because bookmark and highlight keys are built from it.
     */
    public boolean load() {
        BookItem book = DBAdapter.getInstance().queryBook(bookId);
        if (book == null) {
            return false;
        }
        bookId = book.mID;
        bookType = book.mType;
        bookNumId = book.mBookID;
        readPosition = book.mReadPosition;
        readTime = book.mReadTime;
        filePath = book.mFile;
        readPercent = book.mReadPercent;
        bookName = book.mName;
        bookKey = CloudUtil.getBookKey(book);

        loadBookMarks();
        loadHighLights();
        loadIdeas();
        return true;
    }

    private void loadBookMarks() {
        bookMarkNotes = new LinkedHashMap<String, NoteEntry>();
        List<BookMark> marks = DBAdapter.getInstance().queryBookMarksA(bookId);
        int count = marks == null ? 0 : marks.size();
        // Sorting is only needed with two or more items. A null result from the query counts as
        // empty and gives an empty map, not null.
        if (count > 1) {
            Collections.sort(marks, CloudUtil.bookMarkComparator());
        }

        for (int i = 0; i < count; i++) {
            BookMark mark = marks.get(i);
            String key = CloudUtil.buildKey(bookKey, mark.mPositon);
            NoteEntry entry = new NoteEntry();
            entry.noteId = mark.mID;
            entry.markTime = mark.mDate;
            entry.noteType = 1;
            // Bookmarks with equal keys collapse into one entry. The later one in sorted order
            // supplies the value, but the entry keeps the earlier one's place in iteration order.
            bookMarkNotes.put(key, entry);
        }
    }

    private void loadHighLights() {
        highLightNotes = new LinkedHashMap<String, NoteEntry>();
        List<BookHighLight> highlights = DBAdapter.getInstance().queryHighLightsList(bookId);
        int count = highlights == null ? 0 : highlights.size();
        if (count > 1) {
            Collections.sort(highlights, CloudUtil.highLightComparator());
        }

        for (int i = 0; i < count; i++) {
            BookHighLight light = highlights.get(i);
            // Highlight keys combine the book key with the start and end positions, so two
            // highlights over the same range share one entry.
            String key = CloudUtil.buildKeyWithSuffix(bookKey, light.positionS, light.positionE);
            NoteEntry entry = new NoteEntry();
            entry.noteId = light.id;
            entry.markTime = light.style;
            entry.noteType = 1;
            highLightNotes.put(key, entry);
        }
    }

    private void loadIdeas() {
        ideaNotes = new LinkedHashMap<String, NoteEntry>();
        ArrayList<NoteIdea> ideas = PercentIdeaDao.getInstance().listByBook(bookId);
        int count = ideas == null ? 0 : ideas.size();
        if (count > 1) {
            Collections.sort(ideas, CloudUtil.ideaItemComparator());
        }

        for (int i = 0; i < count; i++) {
            NoteIdea idea = ideas.get(i);
            // Idea entries are keyed by the idea's unique value alone, without the book key.
            String key = idea.unique;
            NoteEntry entry = new NoteEntry();
            entry.noteId = idea.id;
            entry.markTime = idea.style;
            entry.noteType = 3;
            ideaNotes.put(key, entry);
        }

    }

    public ArrayList<VersionItem> getBookMarkNotes() {
        return toNoteList(bookMarkNotes);
    }

    public ArrayList<VersionItem> getIdeaNotes() {
        return toNoteList(ideaNotes);
    }

    public ArrayList<VersionItem> getHighLightNotes() {
        return toNoteList(highLightNotes);
    }

    /**
     * Iterates in insertion order, which is the sorted order from the matching load method. Each
     * VersionItem carries only the map key as uniqueCheck and the entry's markTime; noteId and
     * noteType are dropped.
     */
    private ArrayList<VersionItem> toNoteList(LinkedHashMap<String, NoteEntry> notes) {
        if (notes == null) {
            return null;
        }
        Iterator<Map.Entry<String, NoteEntry>> iter = notes.entrySet().iterator();
        ArrayList<VersionItem> list = new ArrayList<VersionItem>();

        while (iter.hasNext()) {
            Map.Entry<String, NoteEntry> entry = iter.next();
            VersionItem note = new VersionItem();
            note.uniqueCheck = entry.getKey();
            note.markTime = entry.getValue().markTime;
            list.add(note);
        }
        return list;
    }
}
