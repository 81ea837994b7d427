/*
 * Builds the JSON body asking the server to delete notes for the current account, with one
 * delItems entry per note. Each entry gives the note's type, the book's numeric id and a
 * one-element uniquecheks array holding the note's unique value.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.JsonConvertible;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteItemsRequest implements JsonConvertible {
    private ArrayList<AbstractIdea> deleteItems;
    private BookItem book;

    public DeleteItemsRequest(AbstractIdea note, BookItem book) {
        deleteItems = new ArrayList<AbstractIdea>();
        deleteItems.add(note);
        this.book = book;
    }

    public DeleteItemsRequest(ArrayList<AbstractIdea> notes, BookItem book) {
        this.deleteItems = notes;
        this.book = book;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("usr", Account.getInstance().getUserName());
            jobj.put("rgt", Account.getInstance().getUserType());
            jobj.put("delItems", toDeleteItemsJson(deleteItems, book));
        } catch (Exception e) {

        }
        return jobj;
    }

    public static JSONArray toDeleteItemsJson(ArrayList<AbstractIdea> notes, BookItem item) {
        JSONArray items = new JSONArray();
        try {
            // A null notes list or book throws inside the try. The catch then returns whatever
            // items were built so far, possibly none.
            for (int i = 0; i < notes.size(); i++) {
                JSONObject json = new JSONObject();
                AbstractIdea note = notes.get(i);
                json.put("type", note.getIdeaType());
                json.put("bookid", item.mBookID);
                final JSONArray jarry = new JSONArray();
                jarry.put(0, note.unique);
                json.put("uniquecheks", jarry);
                items.put(i, json);
            }

        } catch (Exception ex) {

        }
        return items;
    }

}
