/*
 * Builds the JSON body for uploading book sync data for the current account. The outer request
 * holds the user name, the user type and a books array. Each element of that array comes from a
 * BookSyncData, which carries a book's base fields plus its bookmarks, highlights, ideas and ids
 * to delete. Callers fill a BookSyncData through its setters, pass it to setBook or setBooks, then
 * call getJSONObject. Any JSON failure is swallowed, so a partly built object can be returned.
 */
package com.torbedor.iReader.cloud3.vo;

import app.cloud.CloudUtil;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.idea.bean.JsonConvertible;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookSyncRequest implements JsonConvertible {

    private ArrayList<BookSyncData> books;

    /**
     * Replaces any earlier list, so calling it twice leaves only the second book. setBooks, by
     * contrast, stores the caller's list reference as given.
     */
    public void setBook(BookSyncData book) {
        this.books = new ArrayList<BookSyncData>();
        this.books.add(book);
    }

    public void setBooks(ArrayList<BookSyncData> books) {
        this.books = books;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("usr", Account.getInstance().getUserName());
            jobj.put("rgt", Account.getInstance().getUserType());
            // With no books set, the books key is left out entirely rather than sent as an empty
            // array.
            if (books != null) {
                JSONArray jarry = new JSONArray();
                for (int i = 0; i < books.size(); i++) {
                    jarry.put(i, books.get(i).getJSONObject());
                }
                jobj.put("books", jarry);
            }
        } catch (Exception e) {
        }
        return jobj;
    }

    public static class BookSyncData implements JsonConvertible {
        private BookItem bookItem;
        private ArrayList<BookMark> bookMarks;
        private ArrayList<BookHighLight> highLights;
        private ArrayList<NoteIdea> ideas;
        private ArrayList<String> deleteIds;

        public BookSyncData(BookItem book) {
            this.bookItem = book;
        }

        /**
         * Each single-item setter replaces the whole list with a one-element list.
         */
        public void setHighLight(BookHighLight highLight) {
            this.highLights = new ArrayList<BookHighLight>();
            this.highLights.add(highLight);
        }

        public void setHighLights(ArrayList<BookHighLight> highLights) {
            this.highLights = highLights;
        }

        public void setBookMark(BookMark bookMark) {
            bookMarks = new ArrayList<BookMark>();
            bookMarks.add(bookMark);
        }

        public void setBookMarks(ArrayList<BookMark> bookMarks) {
            this.bookMarks = bookMarks;
        }

        public void setIdea(NoteIdea idea) {
            ideas = new ArrayList<NoteIdea>();
            ideas.add(idea);
        }

        public void setIdeas(ArrayList<NoteIdea> ideas) {
            this.ideas = ideas;
        }

        public void setDeleteIds(ArrayList<String> deleteIds) {
            this.deleteIds = deleteIds;
        }

        @Override
        public JSONObject getJSONObject() {
            JSONObject jobj = new JSONObject();
            try {
                // Without a book item no bookbase is written, but the annotation arrays below are
                // still emitted.
                if (bookItem != null) {
                    JSONObject base = new JSONObject();
                    base.put("name", bookItem.mName);
                    base.put("type", bookItem.mType);
                    base.put("readpostion", bookItem.mReadPosition);
                    base.put("readpercent", bookItem.mReadPercent);
                    base.put("bookid", CloudUtil.getBookKey(bookItem));
                    base.put("updatetime", bookItem.mReadTime);
                    base.put("deviceName", DeviceInfor.mBrand + DeviceInfor.mModelNumber);
                    // marknum and notenum count only the lists attached to this object. Ideas are
                    // counted in neither.
                    base.put("marknum", bookMarks == null ? 0 : bookMarks.size());
                    base.put("notenum", highLights == null ? 0 : highLights.size());
                    jobj.put("bookbase", base);
                }
                // Each array is added only when it is non-empty, so an empty list and a null list
                // give the same output: the key is absent.
                if (bookMarks != null && bookMarks.size() > 0) {
                    JSONArray jarry = new JSONArray();
                    for (int i = 0; i < bookMarks.size(); i++) {
                        jarry.put(i, bookMarks.get(i).getJSONObject());
                    }
                    jobj.put("bookmarks", jarry);
                }
                if (highLights != null && highLights.size() > 0) {
                    JSONArray jarry = new JSONArray();
                    for (int i = 0; i < highLights.size(); i++) {
                        jarry.put(i, highLights.get(i).getJSONObject());
                    }
                    jobj.put("booknotes", jarry);
                }
                if (ideas != null && ideas.size() > 0) {
                    JSONArray jarry = new JSONArray();
                    for (int i = 0; i < ideas.size(); i++) {
                        jarry.put(i, ideas.get(i).getJSONObject());
                    }
                    jobj.put("bookScaleNotes", jarry);
                }
                // Delete ids are sent as a plain JSON array of strings under delList.
                if (deleteIds != null && deleteIds.size() > 0) {
                    jobj.put("delList", new JSONArray(deleteIds));
                }
            } catch (Exception e) {

            }
            return jobj;
        }

    }
}
