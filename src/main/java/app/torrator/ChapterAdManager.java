/*
 * Tracks chapter-level ad schedules for one book and decides which ad, if any, to patch into a
 * chapter. As the reader moves between chapters, onChapterSelected requests ads for the next
 * uncovered chapter. The response flows through ChapterAdListener back into applyAdSchedule and
 * preloadRange, which fill the shared ChapterAdCache and the loadedChapters set. At render time
 * getPatchItem reads the cached schedules and picks one through selectBestAd, which filters each
 * candidate with isAdReady. recordShown updates the in-memory per-chapter and per-ad show counts
 * that shouldSkipAd checks against each ad's limits.
 */
package app.torrator;

import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ChapterAdManager {
    private static final int NO_CHAPTER = 0;

    String bookId = "";
    ChapterAdCache cache;
    private core reader;
    private CacheHttpChannel adRequest;
    /**
     * Chapters already covered by a response; filled by ChapterAdListener and checked before new
     * requests are sent.
     */
    Set<Integer> loadedChapters = new HashSet<>();
    /**
     * Chapter index mapped to the ad id first recorded as shown there while this manager lives.
     */
    private SparseArray<String> shownAds = new SparseArray<>();
    /**
     * Ad id mapped to the number of distinct chapters it has been recorded on.
     */
    private Map<String, Integer> adShowCounts = new HashMap<>();
    /**
     * Starts at -1, so the first onChapterSelected call is never treated as a repeat.
     */
    private int currentChapter = -1;
    private HttpEventListener httpListener = new ChapterAdListener(this);

    public ChapterAdManager(String bookId) {
        this.bookId = bookId;
        this.cache = new ChapterAdCache();
    }

    public void load() {
        cache.load(bookId);
    }

    public void setReader(core reader) {
        this.reader = reader;
    }

    public void cleanEmptyDir() {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // list() returns null when the directory is missing or unreadable; both null and empty
        // lead to deletion.
        String[] entries = new File(ChapterAdHelper.getAdvDir(bookId)).list();
        if (entries == null || entries.length == 0) {
            ChapterAdHelper.deleteTorraTorDir(bookId);
        }
    }

    public void onChapterSelected(int chapterIndex) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        if (currentChapter == chapterIndex) {
            return;
        }
        currentChapter = chapterIndex;
        // Scans the previous, current and next chapter, with the lower bound clamped to 1; for
        // chapter 1 the scan covers 1..2.
        int next = findNextUnloadedChapter(Math.max(chapterIndex - 1, 1),
                chapterIndex + 1);
        if (next != -1) {
            requestAds(next);
        }
    }

    private int findNextUnloadedChapter(int from, int to) {
        for (int i = from; i <= to; i++) {
            if (!loadedChapters.contains(i)) {
                // Returns the chapter after the first unloaded one; if chapter 4 is the first
                // unloaded, this returns 5.
                return i + 1;
            }
        }
        return -1;
    }

    public void requestAds(int chapterIndex) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Only one request is in flight: a newer request cancels the previous one.
        if (adRequest != null) {
            adRequest.cancel();
        }
        // Clamps to 1, so a zero or negative index asks from the first chapter.
        int start = Math.max(chapterIndex, 1);
        adRequest = new CacheHttpChannel();
        adRequest.setListener(httpListener);
        String url = ChapterAdHelper.buildAdUrl(URL.URL_CHAP_ADVERTISE, bookId,
                String.valueOf(start));
        adRequest.request(url);
    }

    /**
     * Sends message 411 only when the cache has loaded and holds an ad for the chapter being read.
     */
    final void showAdIfReady() {
        int chapIndex = getCurrentChapterIndex();
        if (cache.isLoaded() && cache.hasAdv(chapIndex)) {
            // 通知当前界面刷新
            APP.getCurrHandler().sendEmptyMessage(411);
        }
    }

    /**
     * Commits the pending range in the cache and turns on load notification; message 411 is sent
     * only when the current chapter lies in start..end.
     */
    void preloadRange(int start, int end) {
        cache.commitPending(start, end);
        cache.setNotifyOnLoad(true);
        if (currentChapter >= start && currentChapter <= end) {
            APP.getCurrHandler().sendEmptyMessage(411);
        }
    }

    /**
     * chapter_type decides the chapters: 0 assigns every chapter in the response range, 1 assigns
     * the comma list as given, and 2 accepts single chapters and "a-b" ranges, with ranges clipped
     * to the response range; other types are ignored. With a range of 10..20 and chapters
     * "5-12,30", type 2 assigns 10, 11, 12 and 30, since single entries are not clipped.
     */
    final void applyAdSchedule(int chapterStart, int chapterEnd, JSONObject advertiseItem) {
        String adId = advertiseItem.optString("ad_id", "");
        int version = advertiseItem.optInt("schedule_version", -1);
        int type = advertiseItem.optInt("chapter_type", -1);
        String chapterList = advertiseItem.optString("chapters", "");
        switch (type) {
            case 0:
                for (int ch = chapterStart; ch <= chapterEnd; ch++) {
                    ChapterAdHelper.appendScheduleId(cache, String.valueOf(ch), adId, version);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(chapterList)) {
                    for (String chStr : chapterList.split(",")) {
                        ChapterAdHelper.appendScheduleId(cache, chStr, adId, version);
                    }
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(chapterList)) {
                    for (String chStr : chapterList.split(",")) {
                        if (chStr.contains("-")) {
                            String[] range = chStr.split("-");
                            // A malformed range such as "3-" or "a-b" throws while parsing and is
                            // silently skipped.
                            try {
                                int s = Integer.parseInt(range[0]);
                                int e = Integer.parseInt(range[1]);
                                for (int ch = Math.max(chapterStart, s); ch <= Math.min(chapterEnd, e); ch++) {
                                    ChapterAdHelper.appendScheduleId(cache, String.valueOf(ch), adId, version);
                                }
                            } catch (Exception ignore) {
                            }
                        } else {
                            ChapterAdHelper.appendScheduleId(cache, chStr, adId, version);
                        }
                    }
                }
                break;
            default:
        }
    }

    public JNIChapterPatchItem getPatchItem(int chapterIndex) {
        JNIChapterPatchItem item = null;
        // Any failure from the cache or the helper is logged and yields null.
        try {
            List<ChapterAd> ads = cache.getSchedules(bookId, chapterIndex);
            if (ads == null || ads.size() == 0) {
                return null;
            }
            ChapterAd best = selectBestAd(ads, chapterIndex);
            item = ChapterAdHelper.buildPatchItem(bookId, best);
        } catch (Throwable t) {
            LOG.E("chapAdv", t.toString());
        }
        return item;
    }

    // 在可展示的广告中选priority最小的，相同时选weight最大的
    private ChapterAd selectBestAd(List<ChapterAd> ads, int chapterIndex) {
        // When two ads tie on both priority and weight, the earlier one in list order is kept.
        ChapterAd best = null;
        for (ChapterAd candidate : ads) {
            if (!isAdReady(candidate, chapterIndex)) {
                continue;
            }
            if (best == null) {
                best = candidate;
            } else if (candidate.priority < best.priority) {
                best = candidate;
            } else if (candidate.priority == best.priority && candidate.weight > best.weight) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * The first showing of an ad also increments its session count in the cache. Later showings
     * count at most once per chapter, and a chapter already holding any ad id is not overwritten.
     */
    public void recordShown(String adId) {
        int chapIndex = getCurrentChapterIndex();
        if (adShowCounts.containsKey(adId)) {
            if (shownAds.indexOfKey(chapIndex) < 0) {
                shownAds.put(chapIndex, adId);
                int next = adShowCounts.get(adId) + 1;
                adShowCounts.put(String.valueOf(adId), next);
            }
        } else {
            adShowCounts.put(String.valueOf(adId), 1);
            shownAds.put(chapIndex, adId);
            cache.incrementSessionCount(adId);
        }
    }

    /**
     * Checks run in order. An expired schedule deletes its schedule and source files;
     * not-yet-started and over-limit ads are rejected. A missing local source file starts a
     * download and rejects the ad this time, so it can qualify on a later call once the file
     * exists.
     */
    public boolean isAdReady(ChapterAd schedule, int chapIdx) {
        if (ChapterAdHelper.isExpired(schedule)) {
            ChapterAdHelper.deleteScheduleFile(bookId, schedule);
            ChapterAdHelper.deleteSourceFile(bookId, schedule);
            return false;
        }
        if (ChapterAdHelper.isNotStarted(schedule)) {
            return false;
        }
        if (shouldSkipAd(schedule, chapIdx)) {
            return false;
        }
        String src = ChapterAdHelper.getFirstSourceContent(schedule);
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        String path = ChapterAdHelper.getSourceFilePath(bookId, src);
        if (!FILE.isExist(path)) {
            ChapterAdHelper.downloadFile(src, path);
            return false;
        }
        return true;
    }

    /**
     * Ads already shown are limited by showTimes, where 0 means unlimited, and are always allowed
     * again on the chapter where they were recorded. Ads not yet shown are limited by the cache's
     * session count against sessionNum, where 0 also means unlimited. With showTimes 2 and a count
     * of 2, the ad is skipped on a new chapter but still passes on its own chapter.
     */
    private boolean shouldSkipAd(ChapterAd schedule, int chapIdx) {
        String key = String.valueOf(schedule.adId);
        if (adShowCounts.containsKey(key)) {
            if (schedule.showTimes == 0) {
                return false;
            }
            if (shownAds.indexOfKey(chapIdx) >= 0 && key.equals(shownAds.get(chapIdx))) {
                return false;
            }
            return adShowCounts.get(key) >= schedule.showTimes;
        }
        if (schedule.sessionNum == 0) {
            return false;
        }
        int sessionCount = cache.getSessionCount(String.valueOf(schedule.adId));
        return sessionCount >= schedule.sessionNum;
    }

    private int getCurrentChapterIndex() {
        // The reader's chapter index is 0-based, so one is added; without a reader, the last
        // selected chapter is used.
        int index = reader == null ? currentChapter : reader.getChapIndexCur() + 1;
        if (reader != null && reader.getBookInfo() != null
                && reader.getBookInfo().mIsFromEBK3Book) {
            // For books with mIsFromEBK3Book set, the index is mapped through the catalog and kept
            // 1-based.
            index = reader.getChapterCatalogIndex(index - 1) + 1;
        }
        return index;
    }

    /**
     * Saves the cache state for this book; the in-memory show counts are left as they are.
     */
    public void clearAds() {
        cache.save(bookId);
    }
}
