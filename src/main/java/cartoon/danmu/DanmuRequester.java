/*
 * Builds danmu HTTP requests and parses their JSON replies. When they send, the load and publish
 * methods each create a new CacheHttpChannel, clear its cache flags and attach the caller's
 * listener. They then send to a URL built from URL constants plus book, chapter and page values.
 * Replies go to that listener. Every parse method returns null on any exception instead of
 * throwing.
 */
package cartoon.danmu;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.CacheChecker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DanmuRequester {
    /**
     * Book and chapter of the last count request; these are null and 0 until the first call.
     */
    private String lastBookId;
    private int lastChapterId;

    public void loadDanmuCount(String bookId, int chapterId, int cacheTime, HttpEventListener httpEventListener, CacheChecker plugin) {
        // Skip the request when the same book and chapter were already requested
        if (bookId.equals(lastBookId) && chapterId == this.lastChapterId) {
            return;
        }
        // The pair is recorded before the request is sent, so a repeat call is skipped whether or
        // not the first request succeeded.
        lastBookId = bookId;
        this.lastChapterId = chapterId;
        CacheHttpChannel channel = new CacheHttpChannel();
        channel.clearCacheFlags();
        channel.setListener(httpEventListener);
        channel.setCacheChecker(plugin);
        String url = URL.appendURLParam(URL.URL_CARTOON_DANMU_COUNT + "&usr=" + Account.getInstance().getUserName() + "&bookId=" + bookId
                + "&startChapterId=" + String.valueOf(chapterId) + "&fetchData=0&step=0");
        channel.requestString(url, cacheTime, 1);
    }

    public void loadDanmuList(String bookId, int chapterId, int page, int cacheTime, HttpEventListener listener, CacheChecker plugin) {
        CacheHttpChannel channel = new CacheHttpChannel();
        channel.clearCacheFlags();
        channel.setListener(listener);
        channel.setCacheChecker(plugin);
        // There is no duplicate check here, so every call sends a request; appendURLParam is
        // applied to the finished URL, as in loadDanmuCount.
        String url = URL.URL_CARTOON_DANMU + "&bookId=" + bookId + "&chapterId=" + chapterId + "&page=" + page;
        channel.requestString(URL.appendURLParam(url), cacheTime, 1);
    }

    public CacheHttpChannel publishDanmu(String content, String bookId, int chapterId, int page, HttpEventListener listener) {
        CacheHttpChannel channel = new CacheHttpChannel();
        channel.clearCacheFlags();
        channel.setListener(listener);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(URL.URL_CARTOON_DANMU_PUBLISH).append("&bookId=").append(bookId).append("&chapterId=").append(chapterId);
        urlBuilder.append("&bookPage=").append(page);
        // The content travels in the POST body as a sorted parameter string encoded as UTF-8, not
        // in the URL.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("content", content);
        try {
            channel.postData(URL.appendURLParam(urlBuilder.toString()), Util.getSortedParamStr(map).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return channel;
    }


    public ArrayList<Danmu> parseDanmuList(String source) {
        ArrayList<Danmu> danmuList = null;
        try {
            JSONObject object = new JSONObject(source);
            // Expects a top-level body object holding a data array; a missing body or data throws
            // NullPointerException, which the catch below turns into null.
            JSONArray data = object.optJSONObject("body").optJSONArray("data");
            danmuList = new ArrayList<>();
            // An empty data array yields an empty list, not null.
            danmuList.addAll(JSON.parseArray(data.toString(), Danmu.class));
        } catch (Throwable e) {
            e.printStackTrace();
            danmuList = null;
        }
        return danmuList;
    }

    public Danmu parseDanmu(String source) {
        Danmu danmu = null;
        try {
            JSONObject object = new JSONObject(source);
            String msg = object.optString("msg");
            // Only msg equal to "Success" is parsed, from body.bulletData. Any other msg is shown
            // on the current handler's thread, and null is returned.
            if ("Success".equals(msg)) {
                JSONObject object1 = object.optJSONObject("body");
                JSONObject object2 = object1.optJSONObject("bulletData");
                danmu = JSON.parseObject(object2.toString(), Danmu.class);
            } else {
                APP.getCurrHandler().post(new ShowErrorRunnable(this, msg));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            danmu = null;
        }
        return danmu;
    }

    public HashMap<Integer, HashMap<Integer, Integer>> parseChapterCounts(String source) {
        HashMap<Integer, HashMap<Integer, Integer>> infoHashMap = null;
        try {
            JSONObject object = new JSONObject(source);
            // optInt returns 0 when code is absent, so a reply without code is handled like a
            // successful one.
            int code = object.optInt("code");
            if (code == 0) {
                JSONObject data = object.optJSONObject("body");
                String chapterCounts = data.optString("chapter_counts");
                // optString yields "" when chapter_counts is absent, which gives an empty map.
                // Text such as {"12":{"3":5}} contains ":{" and parses to chapter 12 mapping 3 to
                // 5.
                if(chapterCounts.contains(":{")) {
                    infoHashMap = JSON.parseObject(chapterCounts, new ChapterCountType(this));
                } else {
                    infoHashMap = new HashMap<>();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            infoHashMap = null;
        }
        return infoHashMap;
    }

    /**
     * Subclasses fix T, so fastjson can read the full generic type. Because this class is inner,
     * they need an enclosing DanmuRequester.
     */
    class JsonTypeHolder<T> extends TypeReference<T> {
        public JsonTypeHolder() {
        }
    }
}
