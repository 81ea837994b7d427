/*
 * Holds the statistics read from the downloaded backup file. load parses a JSON object whose "res"
 * member holds text fields, a list of book-type counts and a list of timeline counts, and fills
 * the public fields from it.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reading statistics loaded from the downloaded statistics file.
 */
public final class ReadStatsCache implements Serializable {

    private static final long serialVersionUID = 6967006992395585860L;

    public String userName;

    public String readNum;

    public String readCompleteNum;

    public String dayNum;

    public String secondNum;

    public String beatRate;

    public String firstReadTime;

    /**
     * timeline pairs hold "hours" and "count"; bookTypeStats items hold "typeName" and "count".
     * Both are null until load reaches them.
     */
    public ArrayList<StringPair> timeline;
    public ArrayList<SortableItem> bookTypeStats;

    public ReadStatsCache() {
    }

    public synchronized void load() {
        File statBackup = new File(AccountStatConstants.statBackupPath);
        // A missing or empty file leaves every field null.
        if (!statBackup.exists() || statBackup.length() <= 0) {
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(statBackup);

            // 读取全部
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read returns 0 or less.
            for (int n; (n = fis.read(buffer, 0, 1024)) > 0;) {
                baos.write(buffer, 0, n);
            }
            String jsonRet = null;
            if (baos.size() > 0) {
                jsonRet = new String(baos.toByteArray(), "UTF-8");
            }
            fis.close();

            if (!TextUtils.isEmpty(jsonRet)) {
                JSONObject resObj = new JSONObject(jsonRet);
                JSONObject res = resObj.getJSONObject("res");
                // -------------------返回信息的各种数据----------------------------------
                userName = res.optString("userName", "");
                readNum = res.optString("readNum", "");
                readCompleteNum = res.optString("readCompleteNum", "");
                dayNum = res.optString("dayNum", "");
                secondNum = res.optString("secondNum", "");
                beatRate = res.optString("beatRate", "");
                firstReadTime = res.optString("firstReadTime", "");
                int nLen = 0;
                // getJSONArray throws when the key is missing. The exception is caught below, so
                // the text fields are already set while the lists stay null.
                JSONArray jBookStats = res.getJSONArray("bookTypeStat");
                nLen = jBookStats == null ? 0 : jBookStats.length();
                bookTypeStats = new ArrayList<SortableItem>();
                for (int i = 0; i < nLen; i++) {
                    JSONObject jItem = (JSONObject) jBookStats.get(i);
                    SortableItem item = new SortableItem(jItem.optString("typeName", ""), jItem.optString("count", "0"));

                    bookTypeStats.add(item);
                }
                JSONArray jTimeLine = res.getJSONArray("timeline");
                nLen = jTimeLine == null ? 0 : jTimeLine.length();
                timeline = new ArrayList<StringPair>();
                for (int i = 0; i < nLen; i++) {
                    JSONObject jItem = (JSONObject) jTimeLine.get(i);
                    StringPair item = new StringPair(jItem.optString("hours", ""), jItem.optString("count", "0"));

                    timeline.add(item);
                }
            }
        } catch (Exception e) {
        }
    }
}
