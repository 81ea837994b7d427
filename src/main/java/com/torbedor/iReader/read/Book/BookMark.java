package com.torbedor.iReader.read.Book;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A bookmark: the book row it belongs to, where it stands, the text there and when it was made.
 */
public class BookMark implements Serializable {
    public long mID;
    public long mBookID;
    public String mPositon;
    public String mSummary;
    public float mPercent;
    public int mStyle;
    public long mDate;

    /**
     * The mark as the cloud sync sends it, under the keys the sync parser reads back.
     */
    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("markpostion", mPositon);
            json.put("marksummary", mSummary);
            json.put("markpercent", String.valueOf(mPercent));
            json.put("markstyle", mStyle);
            json.put("marktime", mDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
