/*
 * Counts how often each ad was shown at each position per day, keyed by ad id, position id and a
 * day string from SystemUtils.formatDate. load reads the records from a JSON file, and
 * recordImpression and getCount update and query the in-memory list. save writes the whole list
 * back, so changes stay in memory until it is called. Lookups are linear scans.
 */
package app.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.FileUtils;
import app.util.SystemUtils;

public class ImpressionStore {
    static final String KEY_DAY = "day";
    static final String KEY_ID = "id";
    static final String KEY_POS = "pos";
    static final String KEY_RECORDS = "r";
    static final String KEY_TIMES = "times";
    private List<Impression> impressions;

    private ImpressionStore() {
        this.impressions = new ArrayList<>();
    }

    /**
     * Always returns a store, which is empty for a missing, empty or unreadable file. A parse
     * error partway through keeps the records read before it.
     */
    public static ImpressionStore load(String pathname) {
        ImpressionStore store = new ImpressionStore();
        if (FileUtils.fileExists(pathname)) {
            String fileContent = FileUtils.readTextFile(pathname);
            if (!TextUtils.isEmpty(fileContent)) {
                try {
                    JSONArray jsonArray = new JSONObject(fileContent).optJSONArray(KEY_RECORDS);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String id = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                String day = jsonObject.optString(KEY_DAY);
                                String pos = jsonObject.optString(KEY_POS);
                                id = jsonObject.optString(KEY_ID);
                                // times is required: a record without it throws and ends the load
                                // there. Records with an empty day, position or id are skipped.
                                int times = jsonObject.getInt(KEY_TIMES);
                                if (!(TextUtils.isEmpty(day) || TextUtils.isEmpty(pos) || TextUtils.isEmpty(id))) {
                                    store.impressions.add(new Impression(id, pos, day, times));
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
        return store;
    }

    /**
     * Rewrites the file with every non-null record under the "r" key as UTF-8 JSON. A record that
     * fails to serialize is left out, and any other failure is swallowed, so the caller gets no
     * signal.
     */
    public void save(String pathname) {
        try {
            JSONObject root = new JSONObject();
            JSONArray records = new JSONArray();
            for (Impression impression : this.impressions) {
                if (impression != null) {
                    try {
                        JSONObject record = new JSONObject();
                        record.put(KEY_ID, impression.id);
                        record.put(KEY_POS, impression.position);
                        record.put(KEY_DAY, impression.day);
                        record.put(KEY_TIMES, impression.times);
                        records.put(record);
                    } catch (JSONException e) {
                    }
                }
            }
            root.put(KEY_RECORDS, records);
            FileUtils.writeBytes(root.toString().getBytes("utf-8"), pathname);
        } catch (Exception th) {
        }
    }

    /**
     * Returns 0 for a zero timestamp, an empty id, or no record for that day. The timestamp is
     * reduced to its day, so any time within one day gives the same count.
     */
    public int getCount(long timestamp, String ad_id, String pos_id) {
        int result = 0;
        if (!(timestamp == 0 || TextUtils.isEmpty(ad_id) || TextUtils.isEmpty(pos_id))) {
            Impression i = findImpression(new Date(timestamp), ad_id, pos_id);
            if (i != null) {
                result = i.times;
            }
        }
        return result;
    }

    /**
     * The first impression of a day creates a record with times 1, and later ones increment it, so
     * three calls on one day give 3. With an empty id nothing is found, so each such call adds a
     * new record.
     */
    public void recordImpression(Date date, String ad_id, String pos_id) {
        Impression i = findImpression(date, ad_id, pos_id);
        if (i == null) {
            this.impressions.add(new Impression(ad_id, pos_id, SystemUtils.formatDate(date), 1));
            return;
        }
        i.times=i.times+1;
    }

    /**
     * Matches on id, position and the formatted day, and returns the first match.
     */
    private Impression findImpression(Date date, String ad_id, String pos_id) {
        if (TextUtils.isEmpty(ad_id) || TextUtils.isEmpty(pos_id)) {
            return null;
        }
        String day = SystemUtils.formatDate(date);
        for (int i = 0; i < this.impressions.size(); i++) {
            Impression impression = this.impressions.get(i);
            if (impression != null && ad_id.equals(impression.id) && pos_id.equals(impression.position) && day.equals(impression.day)) {
                return impression;
            }
        }
        return null;
    }

    static class Impression {
        public int times;
        public String id;
        public String position;
        public String day;

        public Impression(String id, String pos, String day, int times) {
            this.id = id;
            this.day = day;
            this.times = times;
            this.position = pos;
        }
    }
}
