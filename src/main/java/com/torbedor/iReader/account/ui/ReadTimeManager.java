/*
 * Records reading sessions and uploads them in batches. addReadTime saves each session as a row in
 * ExperienceReadDb and adds it to a per-day total kept in shared preferences. Once the in-memory
 * total reaches the threshold, addReadTime schedules an upload after a random delay. The upload
 * runs ReadTimeUploadTask on TaskExecutor, which builds a signed payload from every stored row; on
 * success, finishUpload clears the table and saves again the rows added after the payload was
 * built. The volatile uploading flag and this object's monitor are the state shared between the
 * caller's thread and the worker.
 */
package com.torbedor.iReader.account.ui;

import android.database.Cursor;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.DB.ExperienceReadDb;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.task.ReadTask;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;

import threadpool.TaskExecutor;

import app.upload2.AppTopics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTimeManager {

    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static ReadTimeManager INSTANCE = new ReadTimeManager();
    private static final String TODAY_READ_TIME_TAG = "today_read_time_tag";
    /**
     * Compared with the in-memory todayReadTime. Once the sum reaches 10, each addReadTime
     * schedules an upload unless one is already in progress.
     */
    private static final int MIN_READ_TIME_MINUTES = 10;

    /**
     * Current uploaded status
     */
    volatile boolean uploading;

    /**
     * In-memory total that decides when to upload; finishUpload resets it to 0. It is separate
     * from the per-day total kept in shared preferences.
     */
    private int todayReadTime;

    /**
     * Rows saved since the last payload was built, guarded by this.
     */
    private final List<ReadTask> readTasksSincePayload = new ArrayList<ReadTask>();

    private ReadTimeManager() {
    }

    public static ReadTimeManager getInstance() {
        return INSTANCE;
    }

    public void refreshTodayReadTime() {
        // Reloads the in-memory total from the sum stored in the table.
        todayReadTime = ExperienceReadDb.getInstance().getTotalReadTime();
    }

    public void addReadTime(String userid, String bookpath, int bookid, int readtime) {
        Date date = new Date(DATE.getFixedTimeStamp());
        ReadTask readTask = new ReadTask(date, userid, bookpath);
        readTask.setBookId(String.valueOf(bookid));
        readTask.setReadTime(readtime);

        // The per-day total is updated before the row is saved and outside the lock.
        saveTodayReadTime(readtime);
        // The save and the list add share the lock used by buildReadTimePayload and finishUpload.
        // A row saved after the payload query therefore lands in readTasksSincePayload, where
        // finishUpload can save it again.
        synchronized (this) {
            ExperienceReadDb.getInstance().saveReadTime(readTask);
            readTasksSincePayload.add(readTask);
        }
        // Updated outside the lock; finishUpload may reset it to 0 concurrently.
        todayReadTime += readtime;
        if (!isUploading() && todayReadTime >= MIN_READ_TIME_MINUTES) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The delay is a whole number of seconds from 0 to 59.
            new Handler().postDelayed(new ReadTimeDelayTask(this), new Random().nextInt(60) * 1000);
        }
    }

    public void saveTodayReadTime(int readtime) {
        // The stored value has the form "millis,total". A value that does not split into a long
        // and an int makes the parse below throw.
        String time = SPHelper.getInstance().getString(TODAY_READ_TIME_TAG, null);
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split(",");
            long lastUpdateTime = Long.parseLong(times[0]);
            long currentTime = System.currentTimeMillis();
            Date currentDate = new Date();
            Date lastUpdateDate = new Date(lastUpdateTime);
            // Same-day test: the two times are less than 86,400,000 ms (24 hours) apart and have
            // the same day of month from Date.getDate() in the default time zone. For example,
            // 23:00 on the 5th and 08:00 on the 6th differ in day, so the total restarts at
            // readtime.
            if (Math.abs(lastUpdateTime - currentTime) < 86400000 && currentDate.getDate() == lastUpdateDate.getDate()) {
                readtime += Integer.parseInt(times[1]);
            }
        }
        // The timestamp is rewritten on every call, so the stored total always belongs to the day
        // of the latest save.
        SPHelper.getInstance().setString(TODAY_READ_TIME_TAG, System.currentTimeMillis() + "," + readtime);
    }


    /**
     * Returns the stored per-day total as text, or "0" when nothing is stored or the value is from
     * another day, by the same test saveTodayReadTime uses.
     */
    public String getTodayReadTime() {
        String time = SPHelper.getInstance().getString(TODAY_READ_TIME_TAG, null);
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split(",");
            long lastUpdateTime = Long.parseLong(times[0]);
            long currentTime = System.currentTimeMillis();
            Date currentDate = new Date();
            Date lastUpdateDate = new Date(lastUpdateTime);
            if (Math.abs(lastUpdateTime - currentTime) < 86400000 && currentDate.getDate() == lastUpdateDate.getDate()) {
                return times[1];
            }
        }
        return "0";
    }

    /**
     * Read time upload to web server
     */
    public void uploadReadTime() {
        // Only a quick check; the flag itself is set inside ReadTimeUploadTask.
        if (!isUploading()) {
            // TaskExecutor runs the upload task off the calling thread.
            TaskExecutor.execute(new ReadTimeUploadTask(this));
        }
    }

    /**
     * Builds the form parameters from every row in the table. The data parameter holds URL-encoded
     * JSON shaped like {"read_history":[{"book_id":"12","book_name":"...","read_time":"30"}]},
     * with column values read as strings.
     */
    final Map<String, String> buildReadTimePayload() throws JSONException {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        JSONObject theJson = new JSONObject();

        JSONArray historyArray = new JSONArray();
        Cursor cursor = null;
        synchronized (this) {
        // Cleared under the lock just before the query: every row now in the table goes into this
        // payload, so only rows saved later need to survive finishUpload's table clear.
        readTasksSincePayload.clear();
        try {
            cursor = ExperienceReadDb.getInstance().queryAll();
            while (cursor.moveToNext()) {
                JSONObject historyJson = new JSONObject();
                String bookid = cursor.getString(cursor.getColumnIndex("bookid"));
                String bookname = cursor.getString(cursor.getColumnIndex("bookpath"));
                String readtime = cursor.getString(cursor.getColumnIndex("readtime"));

                historyJson.put("book_id", bookid);
                historyJson.put("book_name", bookname);
                historyJson.put("read_time", readtime);

                historyArray.put(historyJson);
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, including when the query itself fails.
            Util.close(cursor);
        }
        }

        theJson.put("read_history", historyArray);
        params.put("data", Util.urlEncode(theJson.toString()));
        // The sign is computed over the same URL-encoded string that is sent as data.
        params.put("sign", Security.hash(Util.urlEncode(theJson.toString())));
        params.put("topic", AppTopics.USER_EXPERIENCE);
        params.put("sign_type", "RSA");

        return params;
    }

    final boolean isUploading() {
        return uploading;
    }

    /**
     * Synchronized with addReadTime's save, so no row is added between clearing the table and
     * restoring the rows.
     */
    synchronized void finishUpload(boolean success) {
        if (success) {
            // Only a successful upload empties the table. After a failure the rows stay and are
            // sent again in the next payload.
            ExperienceReadDb.getInstance().clearTable();
            // Rows saved after the payload was built were not uploaded; keep them.
            for (ReadTask readTask : readTasksSincePayload) {
                ExperienceReadDb.getInstance().saveReadTime(readTask);
            }
        }
        // Both outcomes reset the in-memory total, so the next upload waits until another 10 has
        // accumulated.
        todayReadTime = 0;
        uploading = false;
    }
}
