/*
 * Holds, for one book, which chapters carry which ad schedules and how many sessions each ad has
 * been counted for, backed by two small text files in the book's ad directory. load reads them in
 * the background through CacheLoadTask, and save writes them back, deleting a file whose map is
 * empty. New chapter assignments are gathered in pendingMap (filled by
 * ChapterAdHelper.appendScheduleId) and reach advMap only when commitPending runs for a chapter
 * range. getSchedules turns a chapter's stored id keys into ChapterAd objects by reading each
 * schedule file.
 */
package app.torrator;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ChapterAdCache {

    /**
     * key=章节号, value=章节广告id集合
     */
    SerializableStringMap<String, String> advMap = new SerializableStringMap<>();

    /**
     * key=章节号, value=待提交的章节广告id集合, 与advMap同结构
     */
    private HashMap<String, String> pendingMap = new HashMap<>();

    /**
     * key=章节广告id, value=广告访量
     */
    SerializableStringMap<String, String> sessionCounts = new SerializableStringMap<>();

    boolean loaded = false;

    boolean notifyOnLoad = false;

    /**
     * This is a ConcurrentHashMap with String keys and a flat text form: each entry becomes
     * key:value followed by |, e.g. {3 -> "12-1,15-2"} gives "3:12-1,15-2|".
     */
    public class SerializableStringMap<T, S> extends ConcurrentHashMap<String, S> {

        public String serialize() {
            StringBuilder sb = new StringBuilder();
            if (this.size() == 0) return "";
            Set<String> set = this.keySet();
            for (String key : set) {
                S val = get(key);
                sb.append(key).append(":").append(val).append("|");
            }
            return sb.toString();
        }

        /**
         * Reverses serialize by splitting on | and then on :, keeping only pieces with exactly one
         * colon, so a pair whose key or value holds a colon is dropped. Existing entries stay, and
         * any read key overwrites them.
         */
        public void deserialize(String str) {
            if (!TextUtils.isEmpty(str)) {
                String[] a = str.split("\\|");
                if (a.length != 0) {
                    for (String p : a) {
                        if (!TextUtils.isEmpty(p)) {
                            String[] kv = p.split(":");
                            if (kv.length == 2) {
                                String key = kv[0];
                                S val = (S) kv[1];
                                this.put(key, val);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns at once; isLoaded stays false until the background task ends.
     */
    public void load(String bookId) {
        new Thread(new CacheLoadTask(this, bookId)).start();
    }

    /**
     * 该章节是否有广告
     */
    public boolean hasAdv(int position) {
        return advMap.containsKey(String.valueOf(position));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 加载数据完成时是否回调
     */
    public void setNotifyOnLoad(boolean notifyOnLoad) {
        this.notifyOnLoad = notifyOnLoad;
    }

    /**
     * Returns null when the chapter has no entry, otherwise a list that may be empty. Each
     * comma-separated id key names a .adv file; an empty file is skipped, an ad whose parsing or
     * prefetch throws is skipped, and each kept ad's first source is fetched if not on disk.
     */
    public List<ChapterAd> getSchedules(String bookId, int position) {
        List<ChapterAd> list = null;
        if (advMap.containsKey(String.valueOf(position))) {
            list = new ArrayList<>();
            String idKeys = advMap.get(String.valueOf(position));
            String[] keys = idKeys.split(",");
            for (String idKey : keys) {
                if (TextUtils.isEmpty(idKey)) continue;
                String filename = ChapterAdHelper.getAdvFilePath(bookId, idKey);
                String content = FILE.read(filename);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        ChapterAd ad = ChapterAdHelper.parseSchedule(bookId, json);
                        ChapterAdHelper.prefetchSource(bookId, ad);
                        list.add(ad);
                    } catch (Exception ignore) {

                    }
                }
            }// end for
        }// end if
        return list;
    }

    /**
     * 提交pendingMap至advMap中, 并清空pendingMap
     *
     * @param min 左区间
     * @param max 右区间
     */
    public void commitPending(int min, int max) {
        // The range is inclusive. Each chapter in [min, max] takes its pending value, and one
        // without a pending value loses its advMap entry, e.g. min=1, max=3 with pending {2}
        // leaves only chapter 2 of those three. Chapters outside the range keep their entries;
        // pending entries outside it are dropped by the clear.
        for (int i = min; i <= max; i++) {
            String key = String.valueOf(i);
            if (pendingMap.containsKey(key)) {
                String val = pendingMap.get(key);
                advMap.put(key, val);
            } else if (advMap.containsKey(key)) {
                advMap.remove(key);
            }// end if
        }// end for
        pendingMap.clear();
    }

    public int getAdvCount() {
        return advMap.size();
    }

    /**
     * Returns the live map, not a copy; appendScheduleId writes into it directly.
     */
    public Map<String, String> getPendingMap() {
        return pendingMap;
    }

    public void save(String bookId) {
        // save advmap
        String map = ChapterAdHelper.getTorraTorMapFile(bookId);
        writeMapToFile(advMap, map);
        // save session count
        String count = ChapterAdHelper.getSessionCountFile(bookId);
        writeMapToFile(sessionCounts, count);
    }

    /**
     * An empty map removes its file instead of writing an empty one, so the loader later finds
     * nothing to read.
     */
    private void writeMapToFile(SerializableStringMap map, String filename) {
        if (map.size() == 0) {
            FILE.delete(filename);
        } else {
            String ssc = map.serialize();
            if (!TextUtils.isEmpty(ssc)) {
                FILE.writeFile(ssc.getBytes(), filename);
            }
        }// endif
    }

    /**
     * Counts are kept as strings. A missing entry starts at 1, and an unparsable stored value also
     * restarts at 1.
     */
    public void incrementSessionCount(String adid) {
        int count = 1;
        if (sessionCounts.containsKey(adid)) {
            try {
                count = Integer.parseInt(sessionCounts.get(adid)) + 1;
            } catch (Exception ignore) {

            }
        }// end if
        sessionCounts.put(adid, String.valueOf(count));
    }

    /**
     * Returns 0 for an absent or unparsable count.
     */
    public int getSessionCount(String adid) {
        int count = 0;
        try {
            count = Integer.parseInt(sessionCounts.containsKey(adid) ? sessionCounts.get(adid) : "0");
        } catch (Exception ignore) {

        }
        return count;
    }

    public void removeSessionCount(String adid) {
        if (sessionCounts.containsKey(adid)) {
            sessionCounts.remove(adid);
        }
    }
}
