/*
 * Tracks one reading session's active time and reports it. Time is measured with
 * SystemClock.uptimeMillis: startTime marks the running stretch, and each pause folds that stretch
 * into savedDuration, so the total is savedDuration plus any running stretch. finishReading builds
 * the report, sends it as a reading_time event, passes whole seconds to TaskMgr.addReadTask, and
 * then clears the session. A session that is under 30 seconds, or was never started, is cleared
 * without any report. ReadDurationManager keeps one instance per read type.
 */
package com.torbedor.iReader.task;

import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.DATE;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ReadDuration {
    
    public static final String TYPE_READ = "read";
    public static final String TYPE_TTS = "TTS";
    public static final String TYPE_LISTEN = "listen";
    public static final String TYPE_CLUB = "club";
    public static final String TYPE_ONLINE = "online";
    public static final String TYPE_LOCAL = "local";
    public static final int MIN_READ_TIME_MS = 30 * 1000; // 30秒以上
    
    /**
     * Wall-clock time from DATE.getFixedTimeStamp, taken at the first start of the session. A
     * value of 0 means the session never started, and buildEventMap then returns null.
     */
    public long openBeginTime = 0;
    public String bookId = "0";
    public String programId = "";
    public String bookType = "";
    public String readType = "";
    public String playType = "";
    
    public long startTime = 0;// 开始计时的uptimeMillis，0表示未在计时
    /**
     * Milliseconds from finished stretches. readDuration is the last total computed by
     * buildEventMap, and pauseTime is the uptime of the last pause call, or 0 if there was none.
     */
    public long savedDuration = 0;
    public long readDuration = 0;
    public long pauseTime = 0;
    /**
     * Insertion-ordered and free of duplicates, so the reported cid list follows the order in
     * which chapters were first opened.
     */
    public Set<String> chapterIds = new LinkedHashSet<>();
    
    public ReadDuration() {
        reset();
    }
    
    public void reset() {
        openBeginTime = 0;
        startTime = 0;
        savedDuration = 0;
        pauseTime = 0;
        bookId = "0";
        bookType = "";
        readType = "";
        chapterIds.clear();
    }
    
    //开始阅读统计
    public void startReading(String bookId, String bookType, String readType) {
        // A start while a stretch is running is ignored, so the start time and book fields are not
        // overwritten.
        if (!isStarted()) {
            // After a pause longer than an hour, the old session is reported and cleared first.
            // The new stretch then begins a fresh session instead of extending the stale one.
            if (isPauseExpired(pauseTime)) {
                finishReading();
            }
            // Set only once per session, so resuming after a short pause keeps the original begin
            // time.
            if (openBeginTime == 0) {
                openBeginTime = DATE.getFixedTimeStamp();
            }
            startTime = currentUptime();
            this.bookId = TextUtils.isEmpty(bookId) ? "0": bookId;
            this.bookType = bookType;
            this.readType = readType;
            recordEvent("start",null);
        }
    }

    public void setBookId(String bookId) {
        this.bookId = TextUtils.isEmpty(bookId) ? "0": bookId;
    }
    
    private long currentUptime() {
       return  SystemClock.uptimeMillis();
    }
    
    public void resumeReading() {
        // Restarts with the stored fields, and has no effect while a stretch is running.
        startReading(bookId, bookType, readType);
    }

    //记录打开的章节
    public void addChapter(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            chapterIds.add(cid);
        }
    }

    //设置播放信息
    public void setPlayInfo(String playType, String programId) {
        this.playType = playType;
        this.programId = programId;
    }

    //暂停阅读，累计已读时长
    public void pauseReading() {
        // pauseTime is recorded even when nothing is running, so a later start can still judge
        // whether the pause has expired.
        pauseTime = currentUptime();
        if (startTime != 0) {
            // Example: starting at uptime 10000 and pausing at 40000 adds 30000 to savedDuration.
            // startTime 0 then marks the session as not running.
            savedDuration = pauseTime - startTime + savedDuration;
            startTime = 0;
            recordEvent("pause",null);
        }
    }

    //结束阅读，清空数据
    public synchronized void clearSession() {
        recordEvent("clear",null);
        reset();
    }

    //上报埋点数据 (会保留当前session数据)
    public void reportCrash() {
        // Sends the same event marked with crash_mark but does not clear the session. The session
        // keeps counting and can still be finished later.
        ArrayMap<String, String> eventMap = buildEventMap();
        if (eventMap!=null) {
            eventMap.put("crash_mark", "true");
            BEvent.event("reading_time", eventMap, false);
        }
    }

    //结束并上报阅读本书埋点及触发每日时长任务
    public void finishReading() {
        // A null map means the session never started or is under 30 seconds. In that case nothing
        // is reported, but the session is still cleared below.
        ArrayMap<String, String> eventMap = buildEventMap();
        if (eventMap!=null) {
            // readDuration was refreshed by buildEventMap. The division by 1000 truncates, so
            // 45999 ms is recorded as 45 seconds.
            BEvent.event("reading_time", eventMap, false);
            // 每日任务记录
            TaskMgr.getInstance().addReadTask(bookId, bookType,(int) (readDuration / 1000), readType);

            recordEvent("event",eventMap);
        }
        clearSession();
    }

    public void finishReadingForBook(String bookId) {
        // The session is reported and cleared only when the given book matches; otherwise it keeps
        // running untouched.
        if (bookId.equals(this.bookId)) {
            finishReading();
        }
    }

    //封装要上报的埋点参数数据
    private ArrayMap<String, String> buildEventMap() {
        ArrayMap<String, String> eventMap = null;
        if (openBeginTime != 0) {
            // Example: resumed at uptime 50000 with 30000 saved, then built at 65000, gives 45000,
            // which passes the 30-second check.
            readDuration = computeReadTime() ;
            if (isLongEnough(readDuration)) {
                eventMap = new ArrayMap<>();
                eventMap.put("begintime", String.valueOf(openBeginTime));
                eventMap.put("readtime",String.valueOf(readDuration));
                eventMap.put("bookid", bookId);
                eventMap.put("tg", bookType);
                eventMap.put("type", readType);
                eventMap.put("cid", joinChapterIds());
                // With play info set, building the map also sends a click event, so reportCrash
                // and finishReading each send one. biz_type is added only for the club or listen
                // read types.
                if (!TextUtils.isEmpty(playType)) {
                    eventMap.put("play_type", playType);
                    ArrayMap<String, String> clickMap = new ArrayMap<>();
                    if (TYPE_CLUB.equals(readType)) {
                        clickMap.put("biz_type", "knowledge_pay");
                    }else if (TYPE_LISTEN.equals(readType)) {
                        clickMap.put("biz_type", "treader");
                    }
                    clickMap.put("page_type", "detail");
                    clickMap.put("page_key", bookId);
                    clickMap.put("cli_res_type", "eff_play");
                    clickMap.put("play_mode", playType);
                    clickMap.put("cli_res_id",programId);
                    BEvent.clickEvent(clickMap,true,null);
                }
            }
        }
        return eventMap;
    }

    //打平成字符串，逗号分隔
    private String joinChapterIds() {
        // Example: chapters c1, c2 and then c1 again give "c1,c2". An empty set gives "".
        String result = "";
        int size = chapterIds.size();
        if (size != 0) {
            StringBuilder builder = new StringBuilder();
            String[] ids = chapterIds.toArray(new String[size]);
            for (int i = 0; i < size; i++) {
                String cid = ids[i];
                boolean atHead = i == 0;
                if (!atHead) {
                    builder.append(",");
                }
                builder.append(cid);
            }
            result = builder.toString();
        }
        return result;
    }
    
    private long computeReadTime() {
        // While paused, only the saved time counts; otherwise the running stretch is added to it.
        return  startTime == 0 ? savedDuration : currentUptime() - startTime + savedDuration;
    }

    //时长不少于30s
    private boolean isLongEnough(long readDuration) {
        return readDuration >= MIN_READ_TIME_MS;
    }

    private boolean isStarted() {
        return startTime != 0;
    }

    //暂停是否已超过一小时
    private boolean isPauseExpired(long pauseTime) {
        // Measured in uptime, so deep-sleep time is not counted toward the hour. A pauseTime of 0
        // means no pause is recorded, and the pause never expires.
        return pauseTime != 0 && currentUptime() - pauseTime > 60 * 60 * 1000;
    }

    @Override public String toString() {
        return "ReadDuration{" +
                "mOpenBookBeginTime=" + openBeginTime +
                ", mBookId='" + bookId + '\'' +
                ", mProgramId='" + programId + '\'' +
                ", mBookType='" + bookType + '\'' +
                ", mReadType='" + readType + '\'' +
                ", mPlayType='" + playType + '\'' +
                ", mBeginTime=" + startTime +
                ", mSavedDuration=" + savedDuration +
                ", mReadDuration=" + readDuration +
                ", mPauseTime=" + pauseTime +
                ", mChapterSet=" + chapterIds +
                '}';
    }

    private void recordEvent(String event,Map map) {
    }
}
