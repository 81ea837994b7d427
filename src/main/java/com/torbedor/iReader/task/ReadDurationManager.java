/*
 * Static front for reading sessions keyed by read type, such as read or TTS, each a ReadDuration
 * created on first use. The switch methods coordinate two sessions. Switching to reading finishes
 * and reports the TTS session, while switching to TTS only pauses the reading session so it can
 * resume later. The lower methods read stored durations for a user and day from TaskDbManager.
 */
package com.torbedor.iReader.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.DB.TaskDbManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.DATE;

import java.util.Map;
import java.util.Set;

public class ReadDurationManager {
    private static Map<String,ReadDuration> durationMap = new ArrayMap<>();

    /**
     * The check and the creation run under the class lock, so a session for a type is stored only
     * once. The final lookup returns the stored instance.
     */
    private static ReadDuration getSession(String readType) {
        synchronized (ReadDurationManager.class) {
            if (!durationMap.containsKey(readType)) {
                ReadDuration duration = new ReadDuration();
                durationMap.put(readType,duration);
                return duration;
            }
        }
        return durationMap.get(readType);
    }

    public static void startReading(String bookId, String bookType, String readType) {
        // An empty read type is ignored instead of opening a session under that key. An empty book
        // id becomes "0", as in ReadDuration.
        if (TextUtils.isEmpty(readType)) {
            return;
        }
        if (TextUtils.isEmpty(bookId)) {
            bookId = "0";
        }
        getSession(readType).startReading(bookId, bookType, readType);
    }

    public static void addChapter(String readType, String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return;
        }
        getSession(readType).addChapter(chapterId);
    }

    public static void addChapterWithPlay(String readType, String chapterId, String playType, String programId) {
        if (TextUtils.isEmpty(chapterId)) {
            return;
        }
        ReadDuration session = getSession(readType);
        session.addChapter(chapterId);
        // The play info stays on the session, so this session's next report includes play_type and
        // sends a click event.
        session.setPlayInfo(playType,programId);
    }
    
    public static void resumeReading(String readType) {
        if (TextUtils.isEmpty(readType)) {
            return;
        }
        getSession(readType).resumeReading();
    }
    
    public static void pauseReading(String readType) {
        if (TextUtils.isEmpty(readType)) {
            return;
        }
        getSession(readType).pauseReading();
    }
    
    public static void finishReading(String readType) {
        if (TextUtils.isEmpty(readType)) {
            return;
        }
        getSession(readType).finishReading();
    }
    
    public static void reportAllSessions() {
        // Reports every session marked with crash_mark without clearing any of them.
        Set<String> sets = durationMap.keySet();
        for (String key : sets) {
            ReadDuration duration = durationMap.get(key);
            duration.reportCrash();
        }
    }
    
    public static void finishReadingForBook(String readType,String bookId) {
        if (TextUtils.isEmpty(readType)) {
            return;
        }
        if (TextUtils.isEmpty(bookId)) {
            bookId = "0";
        }
        getSession(readType).finishReadingForBook(bookId);
    }

    /**
     * 结束TTS阅读，开始阅读
     */
    public static void switchToRead(String bid, String bookType, String chapterIndex) {
        // The TTS session is finished and reported before the reading session starts, so TTS time
        // ends at the switch.
        if (TextUtils.isEmpty(bid)) {
            bid = "0";
        }

        // 先停止并保存TTS阅读
        finishReading(ReadDuration.TYPE_TTS);
        //再开始阅读本书
        startReading(bid, bookType, ReadDuration.TYPE_READ);
        addChapter(ReadDuration.TYPE_READ, chapterIndex);
    }

    /**
     * 普通阅读切换到TTS
     */
    public static void switchToTts(String bid, String bookType, String chapterIndex) {
        if (TextUtils.isEmpty(bid)) {
            bid = "0";
        }
        // Reading is paused, not finished. Its saved time and chapters stay, and a start within an
        // hour continues the same session.
        pauseReading(ReadDuration.TYPE_READ);
        //再开始tts本书
        startReading(bid, bookType, ReadDuration.TYPE_TTS);
        addChapter(ReadDuration.TYPE_TTS,chapterIndex);
    }

    /**
     * 暂停TTS阅读
     */
    public static void pauseTts(){
        pauseReading(ReadDuration.TYPE_TTS);
    }
    // --------------------------- 对应阅读时长入库操作 --------------------------------

    // 当前登录用户当日阅读时长
    public static int getTodayReadCount() {
        String account = Account.getInstance().getUserName();
        String todayDate = DATE.getFixedDateYMD();
        return getReadCount(account, todayDate);
    }

    // 指定用户当日阅读时长
    public static int getReadCount(String account,String todayDate) {
        // Only reads what TaskDbManager has stored for that account and day. Time from sessions
        // still running is not included until they are finished.
        return TaskDbManager.getInstance().getTodayAccumulateTime(account, todayDate);
    }

    // 当前登录用户总阅读时长
    public static long getCurrentUserTotalDuration() {
       String account =  Account.getInstance().getUserName();
       return getUserTotalDuration(account);
    }

    // 指定用户总阅读时长
    public static long getUserTotalDuration(String account) {
        long total = 0;
        // Adds the history total and today's total from the database for the account.
        total += TaskDbManager.getInstance().getHistoryTotalTime(account);
        total += TaskDbManager.getInstance().getTodayTotalTime(account);
        return total;
    }

    /**
     * 设置阅读bookId
     */
    public static void setBookId(String readType, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = "0";
        }
        getSession(readType).setBookId(bookId);
    }
}
