package app.torrator;

/**
 * One chapter ad schedule as the server sends it: which ad, in which chapters, when, how often,
 * and the source of its content.
 */
public class ChapterAd {
    public String bookId;
    public int scheduleId;
    public int scheduleVersion;
    /** Smaller numbers win. */
    public int priority;
    /** Breaks ties between ads of the same priority. */
    public int weight;
    public int adId;
    public String adType;
    public int chapterType;
    public String chapters;
    public int actionType;
    public String actionUrl;
    public long startTime;
    public long endTime;
    public long timestamp;
    /** Times the ad may show in one session (0: no limit). */
    public int showTimes;
    /** Sessions the ad may show in (0: no limit). */
    public int sessionNum;
    public String source;
}
