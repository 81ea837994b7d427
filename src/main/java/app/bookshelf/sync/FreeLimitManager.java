/*
 * Keeps an in-memory map from book id to free-limit end time in seconds, mirrored to a JSON array
 * file in the internal cache directory. The single instance loads the file on first getInstance,
 * and setFreeEndTime, removeFreeLimit and a successful refresh rewrite the whole file through
 * saveAll. refreshFreeLimits posts the ids already in the map when forced or when no load has
 * succeeded today, and FreeLimitHttpListener with FreeLimitCallbackImpl replace the map with the
 * response. isFreeLimited and showRemainingTime compare end times against server or phone time in
 * milliseconds.
 */
package app.bookshelf.sync;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.sign.SignHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限免推广 活动 管理
 */
public class FreeLimitManager {
    /**
     * 限免缓存文件路径
     */
    final private static String cacheFilePath = PATH.getCacheDirInternal() + ".book_limit_free".hashCode();
    /**
     * 限免书籍书籍ID 当前数据self 书籍 结束时间（单位 秒）
     */
    ConcurrentHashMap<String, Long> freeLimitMap;
    private static FreeLimitManager instance;
    /**
     * 限免书籍ID 键
     */
    private static final String bookIdKey = "a";
    /**
     * 单本书籍结束时间 键（单位 秒）
     */
    private static final String endTimeKey = "b";

    /**
     * A null or blank file leaves the map empty. A malformed element ends the loop with the
     * entries read so far kept, since each is put as soon as it is read.
     */
    private FreeLimitManager() {
        freeLimitMap = new ConcurrentHashMap<String, Long>();

        //从文件中读取
        String arrayStr = FILE.readPathContent(cacheFilePath);
        LOG.I("FreeLimitManager", "readPathContent array.toString():" + arrayStr);
        if (arrayStr != null && !TextUtils.isEmpty(arrayStr.trim())) {
            //载入数据
            try {
                JSONArray array = new JSONArray(arrayStr);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject bookItem = array.getJSONObject(i);
                    // Missing keys read as an empty id and end time 0, which isFreeLimited then
                    // reports as expired.
                    freeLimitMap.put(bookItem.optString(bookIdKey), bookItem.optLong(endTimeKey));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The lock is taken only while no instance exists; the second null check stops two threads
     * that both saw null from each building an instance and reading the file.
     */
    public static FreeLimitManager getInstance() {
        // DCL
        if (instance == null) {
            synchronized (FreeLimitManager.class) {
                if (instance == null) {
                    instance = new FreeLimitManager();
                }
            }
        }
        return instance;
    }

    /**
     * put returns the old value, so the file is rewritten only for a new id or a changed time;
     * e.g. setting 500 for an id that already holds 500 skips the save.
     */
    public void setFreeEndTime(String bookId, long endTime) {
        Long remove = freeLimitMap.put(bookId, endTime);
        if (remove == null || endTime != remove) {
            saveAll();
        }
    }

    /**
     * Saves only when an entry was actually removed.
     */
    public void removeFreeLimit(String bookId) {
        Long remove = freeLimitMap.remove(bookId);
        if (remove != null) {
            saveAll();
        }
    }

    /**
     * 保存限免信息到缓存文件中
     */
    public void saveAll() {
        // Rebuilds the whole file from the current map on each call, one {"a": id, "b": end
        // seconds} object per entry, replacing the previous contents.
        JSONArray array = new JSONArray();
        for (ConcurrentHashMap.Entry<String, Long> entry : freeLimitMap.entrySet()) {
            String key = entry.getKey();
            Long value = entry.getValue();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(bookIdKey, key);
                jsonObject.put(endTimeKey, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject);
        }
        FILE.writePathContent(cacheFilePath, array.toString());
        LOG.I("FreeLimitManager", "saveAll array.toString():" + array.toString());
    }

    /**
     * Due whenever the stored request date, written by FreeLimitCallbackImpl after a successful
     * load, differs from today's date string; a failed request leaves it unchanged, so the next
     * call tries again.
     */
    private boolean isRequestDue() {
        return !SignHelper.getTodayDate().equalsIgnoreCase(SPHelperTemp.getInstance().getString("request_free_limit_date", ""));
    }

    public boolean isFreeLimited(String bookId) {
        boolean endTimeFlag = false;
        Long endTime = freeLimitMap.get(bookId);
        if (endTime != null) {
            // End times are seconds while the clock is milliseconds; e.g. end 1,000,000 s becomes
            // 1,000,000,000 ms, and the book is free only while the clock is below it.
            endTimeFlag = (Util.getServerTimeOrPhoneTime() < endTime * 1000);
            return endTimeFlag;
        }
        // Ids not in the map are never free-limited.
        return false;
    }

    /**
     * FreeLimitHttpListener calls onSuccess before reading entries and onDataLoaded after all are
     * stored.
     */
    public interface FreeLimitCallback {
        void onDataLoaded();

        /**
         * 服务器返回正确
         */
        void onSuccess();

        void onFailure();
    }

    /**
     * @param bookIds httpEvent中会过滤VIP书籍
     */
    public void requestFreeLimit(String bookIds, final FreeLimitCallback callback) {
        // The listener takes the callback as given, null included. Exceptions from encoding or
        // posting are only printed, so no callback runs for them.
        CacheHttpChannel task = new CacheHttpChannel();
        task.setEventListener(new FreeLimitHttpListener(this, callback));
        String reqData = "bids=" + bookIds;
        try {
            task.post(URL.appendURLParam(URL.URL_BOOK_FREETIME), reqData.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshFreeLimits(boolean isInjectShelfFinish) {
        // Proceeds when forced by the flag or when no load has succeeded today.
        if (!(isInjectShelfFinish || isRequestDue())) {
            return;
        }
        ConcurrentHashMap.Entry<String, Long> next;
        Iterator<ConcurrentHashMap.Entry<String, Long>> iterator = freeLimitMap.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            next = iterator.next();
            sb.append(next.getKey()).append(",");
        }
        // Ids are joined with a trailing comma that is then dropped; e.g. keys 12 and 34 give
        // "12,34," and then "12,34". An empty map sends nothing, so only books already cached get
        // refreshed.
        if (sb.length() > 0) {
            requestFreeLimit(sb.deleteCharAt(sb.length() - 1).toString(), new FreeLimitCallbackImpl(this));
        }
    }

    public void showRemainingTime(String bookId) {
        Long endTime = freeLimitMap.get(bookId);
        // Nothing is posted when the id is unknown or its end time has passed.
        if (endTime != null && endTime * 1000 > Util.getServerTimeOrPhoneTime()) {
            long remain = (endTime * 1000 - Util.getServerTimeOrPhoneTime());
            // The remainder is split into whole days, then leftover hours, minutes and seconds;
            // e.g. 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
            long day = remain / (1000 * 60 * 60 * 24);
            long hour = (remain / (1000 * 60 * 60)) - day * 24;
            long min = ((remain / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (remain / 1000) - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
            StringBuilder sb = new StringBuilder("限免剩余时间：");
            // Only the two largest units are shown: days with hours, hours with minutes, or
            // minutes with seconds, so the example above shows 1 day 1 hour.
            if (day >= 1) {
                sb.append(day).append("天").append(hour).append("小时");
            } else if (hour >= 1) {
                sb.append(hour).append("小时").append(min).append("分钟");
            } else {
                sb.append(min).append("分").append(s).append("秒");
            }
            APP.sendMessageDelay(2, sb.toString(), 250);
        }
    }
}
