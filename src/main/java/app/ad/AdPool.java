/*
 * Parses a server reply into ad entries and picks one entry for a placement id. Pools come only
 * from parseSources, since the constructor is private. select keeps the entries that have a
 * placement for the id and have not reached their daily impression limit. It then narrows them to
 * the first positive-priority group after sorting and draws one by weighted chance.
 * getEnabledSources returns the active entries.
 */
package app.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.SystemUtils;

import com.torbedor.ad.AdManager;

/**
 * 管理当前可用的源列表并提供获取指定广告位源的方法
 */
public class AdPool {

    private static final String DATA_NAME = "Data";
    private static final String DATA_ARRAY_NAME = "data";
    private static final String KEY_NAME = "Key";
    private static final String BODY_NAME = "body";
    private static final String CODE_NAME = "code";

    /**
     * Filled only while parseSources runs; null results from AdEntry.parse are never added.
     */
    private List<AdEntry> sources;

    private AdPool() {
        sources = new ArrayList<AdEntry>();
    }

    /**
     * 广告拉取返回格式（json）：
     * {
     *    "code": 0,
     *    "body": {
     *        "data": [
     *            ......
     *        ]
     *    }
     * }
     * @param jsonString
     * @return 解析出的广告池，无数据或解析失败时返回null
     */
    public static AdPool parseSources(String jsonString) {
        // Any throwable yields null, not a partial pool. A non-empty data array whose entries all
        // fail to parse still gives a pool with no sources.
        try {
            JSONArray dataJson = extractDataArray(jsonString);
            if (dataJson != null && dataJson.length() > 0) {
                AdPool pool = new AdPool();
                for (int i = 0; i < dataJson.length(); i ++) {
                    AdEntry entry = AdEntry.parse(dataJson.optJSONObject(i));
                    if (entry != null) {
                        pool.sources.add(entry);
                    }
                }

                return pool;
            }

            return null;
        } catch (Throwable ex) {
            return null;
        }
    }

    public AdCandidate select(String id) {
        if (sources == null) {
            return null;
        }

        List<AdCandidate> sourceList = new ArrayList<AdCandidate>();
        AdCandidate match = null;
        AdEntry adSource = null;
        AdPlacement sourceSpace;
        // May be null, in which case the daily limit check is skipped for every entry.
        ImpressionStore impStore = AdManager.getInstance().getAgent();

        long time = SystemUtils.getCurrentTimeMillis();
        for (int i = 0; i < sources.size(); i++) {
            adSource = sources.get(i);
            if (adSource == null) {
                continue;
            }

            sourceSpace = adSource.findPlacement(id);
            if (sourceSpace == null) {
                continue;
            }

            // 检查是否超过显示范围
            if (sourceSpace.isPushAllowed() && impStore != null) {
                int impCount = impStore.getCount(time, adSource.getAdId(), id);
                int limit = sourceSpace.getSchedule().getDayTimes();
                // A zero count or a zero limit never excludes the entry. With a limit of 3, a
                // count of 3 or more skips it and a count of 2 keeps it.
                if (impCount != 0 && limit != 0 && impCount >= limit) {
                    continue;
                }
            }

            sourceList.add(new AdCandidate(adSource, sourceSpace));
        }

        // 对筛选出来的信号源根据Priority做过滤
        if (!sourceList.isEmpty()) {
            List<AdCandidate> priorList = filterByPriority(sourceList);
            // If no candidate has a positive priority, the draw uses all candidates instead.
            match = priorList.isEmpty() ? pickWeighted(sourceList) : pickWeighted(priorList);
        }

        return match;
    }

    /**
     * 获取所有可用的广告
     * @return 可用广告列表，无可用广告时返回空列表
     */
    public List<AdEntry> getEnabledSources() {
        List<AdEntry> list = new ArrayList<AdEntry>();
        if (sources == null) {
            return list;
        }

        AdEntry s = null;
        for (int i = 0; i < sources.size(); i++) {
            s = sources.get(i);
            if (s != null && s.isActive()) {
                list.add(s);
            }
        }

        return list;
    }

    /**
     * Sorts the list in place by AdCandidate's natural order, then collects the run that shares
     * the first positive push-rule order met, skipping orders of zero or below. Sorted orders [0,
     * 2, 2, 3] give the two order-2 entries, and the loop stops at 3.
     */
    private List<AdCandidate> filterByPriority(List<AdCandidate> lst) {
        Collections.sort(lst);
        List<AdCandidate> result = new ArrayList<AdCandidate>();
        int prior = 0;
        int p;
        for (int i = 0; i < lst.size(); i ++) {
            AdCandidate ads = lst.get(i);
            p = ads.getPlacement().getPushRule().getOrder();
            if (p <= 0) {
                continue;
            }

            if (prior == 0) {
                prior = p;
                result.add(ads);
            } else if (prior == p){
                result.add(ads);
            } else {
                break;
            }
        }

        return result;
    }

    /**
     * Picks a candidate with probability proportional to its push-rule chance. Chances [30, 10,
     * 60] total 100; a roll of 35 leaves 5, then -5, so the second is returned. A zero total picks
     * uniformly. Callers pass only non-empty lists.
     */
    private AdCandidate pickWeighted(List<AdCandidate> lst) {
        int count = lst.size();
        Random rand = new Random();

        int totalWeight = 0;
        for (int i = 0; i < count; i++) {
            totalWeight += lst.get(i).getPlacement().getPushRule().getChance();
        }

        if (totalWeight != 0) {
            int testWeight = rand.nextInt(totalWeight);
            for (int i = 0; i < count; i++) {
                testWeight -= lst.get(i).getPlacement().getPushRule().getChance();
                if (testWeight < 0) {
                    return lst.get(i);
                }
            }
            return null;
        } else {
            return lst.get(rand.nextInt(count));
        }
    }

    private static JSONArray extractDataArray(String jsonString) {
        // A null or empty string ends here without a parse attempt.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // Only a reply whose code is 0 yields data. A missing code, body or data key throws,
            // is caught below, and gives null.
            if (jsonObj.getInt(CODE_NAME) == 0) {
                return jsonObj.getJSONObject(BODY_NAME).getJSONArray(DATA_ARRAY_NAME);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
