/*
 * Turns the server's idea-list reply into a NoteCacheData. The "chapter_counts" object becomes a
 * map from chapter to paragraph position to count. The "data" object becomes a flat TopicIdea list
 * in which each idea records the book id, the chapter and its position. parseResponse creates a
 * fresh counts object before running either helper, because both record chapter ids into it. The
 * isPercent flag given to the constructor is copied onto every parsed idea.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.NoteCacheData;
import com.torbedor.iReader.idea.bean.TopicIdea;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeaResponseParser extends HttpJsonChannel {

    /**
    * 笔记所属的书
    */
    private BookItem bookItem;

    private boolean isPercent;

    /**
     * Replaced on each parseResponse call; the helpers write into it, so they must not run before
     * it is assigned.
     */
    private NoteCacheData counts;
    /**
     * 服务器上段落对应的想法个数，将其转换成内部的结构
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> parseChapterCounts(JSONObject ob) throws JSONException {
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> all = new ConcurrentHashMap<>();
        String key;
        String val;
        // getJSONObject throws JSONException when "chapter_counts" is missing, failing the whole
        // parse, whereas a missing "data" is tolerated.
        JSONObject cc = ob.getJSONObject("chapter_counts");
        Iterator<String> iterator = cc.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            val = cc.optString(key);
            int chapId;
            try {
                chapId = Integer.parseInt(key);
                // A chapter is recorded as soon as its key parses as an integer, before its value
                // is checked, so chapters with empty or non-object values are recorded too.
                counts.addRemovedId(chapId);
            } catch (Exception e) {
                continue;
            }

            // Example: {"12.5":4,"x":1} gives {12.5: 4}, because keys or values that fail to parse
            // are dropped without notice; any non-object value gives an empty map.
            if (val.startsWith("{") && val.endsWith("}")) {
                ConcurrentHashMap<Double, Integer> one = new ConcurrentHashMap<>();
                JSONObject dd = new JSONObject(val);
                Iterator<String> sit = dd.keys();
                while (sit.hasNext()) {
                    String k = sit.next();
                    try {
                        one.put(Double.parseDouble(k), dd.getInt(k));
                    } catch (Exception ignored) {
                    }
                }
                all.put(chapId, one);
            } else {
                ConcurrentHashMap<Double, Integer> one = new ConcurrentHashMap<>(1);
                all.put(chapId, one);
            }
        }
        return all;
    }
       /**
     * 将response.data里服务器给的想法缓存转换成内部的结构
     */
    private ArrayList<TopicIdea> parseIdeaData(JSONObject ob) throws JSONException {
        ArrayList<TopicIdea> result = new ArrayList<>();
        int key;
        JSONObject data = ob.optJSONObject("data");
        // data is read with optJSONObject, so a reply without "data" yields an empty list.
        if (data == null) {
            return result;
        }
        Iterator<String> iterator = data.keys();
        String str;
        while (iterator.hasNext()) {
            // 章节ID
            str = iterator.next();
            JSONObject numOb;
            String infoStr = data.optString(str);
            try {
                key = Integer.parseInt(str);
            } catch (Exception e) {
                continue;
            }
            // Every chapter key that parses as an integer is recorded, even if its value is not an
            // object.
            counts.addSortedId(key);
            if (infoStr.startsWith("{") && infoStr.endsWith("}")) {
                // 想法对象的JSON串
                numOb = new JSONObject(infoStr);
                Iterator<String> it = numOb.keys();

                while (it.hasNext()) {
                    // 想法的百分比
                    str = it.next();
                    // 想法的百分比
                    double m;
                    try {
                        m = Double.parseDouble(str);
                    } catch (Exception e) {
                        continue;
                    }

                    JSONArray array = numOb.optJSONArray(str);
                    // Example: {"3":{"12.5":[a,b]}} yields two ideas, each with chapter 3 and
                    // position 12.5.
                    for (int i = 0; i < array.length(); i += 1) {
                        TopicIdea topic = TopicIdea.fromJson(array.optString(i));
                        topic.orderIndex = bookItem.mBookID; // 书籍ID
                        topic.replyCount = key;              // 章节ID
                        topic.groupId = m;                   // 想法的百分比
                        topic.isAuthorFlag = isPercent;
                        result.add(topic);
                    }
                }
            }
        }
        return result;
    }

    /**
     * k is the flag later copied to each idea's isAuthorFlag.
     */
    public IdeaResponseParser(BookItem bookItem, boolean k) {
        this.bookItem = bookItem;
        isPercent = k;
    }

    /**
     * 解析服务器返回的数据
     */
    @Override
    protected Object parseJson(String result) throws JSONException {
        return parseResponse(result);
    }

    /**
     *  服务器数据转换为本地缓存
     */
    protected NoteCacheData parseResponse(String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        // A new cache object is created per response, so results from earlier calls are not
        // overwritten.
        counts = new NoteCacheData();
        counts.putCounts(parseChapterCounts(result));
        counts.setEntries(parseIdeaData(result));
        return counts;
    }

}
