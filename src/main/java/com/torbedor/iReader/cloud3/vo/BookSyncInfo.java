/*
 * Holds a book's sync summary parsed from a server JSON object, with missing fields defaulting to
 * empty strings or zero.
 */
package com.torbedor.iReader.cloud3.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class BookSyncInfo implements Serializable {

    private static final long SERIAL_VERSION_UID = 8707005039306084667L;

    public String name;
    public int type;
    public String readPosition;
    public float readPercent;
    public String bookId;
    public long updateTime;
    public int noteNum;
    public int markNum;
    public int totalNum;
    public int noteScaleNum;
    public boolean checked;

    public void fromJson(JSONObject json) {
        try {
            name = json.optString("name", "");
            type = json.optInt("type", 0);
            // The key is spelled readpostion, matching the key BookSyncRequest writes.
            readPosition = json.optString("readpostion", "");
            // readpercent is read as a string and then parsed. A non-numeric value throws, and the
            // empty catch leaves this field and every later one at its previous value.
            readPercent = Float.parseFloat(json.optString("readpercent", "0.0"));
            bookId = json.optString("bookid", "");
            updateTime = json.optLong("updatetime", 0);
            noteNum = json.optInt("notenum", 0);
            noteScaleNum = json.optInt("noteScaleNum", 0);
            // totalNum counts both note kinds: notenum 3 and noteScaleNum 2 give 5. markNum is not
            // included.
            totalNum = noteNum + noteScaleNum;
            markNum = json.optInt("marknum", 0);
        } catch (Exception e) {

        }
    }
}
