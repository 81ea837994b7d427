/*
 * Weekly reading-time activity from the server: minutes read, target minutes, activity id and jump
 * link. parseReadingTime returns an instance only for a JSON envelope with code 0 whose body holds
 * a non-null activityId. Empty input, any other code and any parse exception give null.
 */
package com.torbedor.iReader.sign;

import android.text.TextUtils;

import org.json.JSONObject;

public class ReadingTimeInfo {

    /**
     * 活动id
     */
    public String activityId;

    /**
     * 跳转链接
     */
    public String jumpUrl;

    /**
     * 阅读时长(min)，默认为0
     */
    public int readingTime = 0;

    /**
     * 总阅读时长(min)，默认为-1
     */
    public int totalTime = -1;

    public static ReadingTimeInfo parseReadingTime(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                ReadingTimeInfo readingTimeInfo = new ReadingTimeInfo();
                JSONObject json = new JSONObject(jsonData);
                int status = json.getInt("code");

                JSONObject body = json.optJSONObject("body");
                // Example: {"code":0,"body":{}} fails because a missing activityId counts as null,
                // so the method returns null.
                boolean success = (0 == status && body != null && !body.isNull("activityId"));

                if (success) {
                    readingTimeInfo.activityId = body.optString("activityId");
                    readingTimeInfo.jumpUrl = body.optString("jumpUrl");
                    // These fallbacks match the field defaults. A missing totalTime stays -1, and
                    // updateReadTime then treats the target as one week.
                    readingTimeInfo.readingTime = body.optInt("readingTime", 0);
                    readingTimeInfo.totalTime = body.optInt("totalTime", -1);
                    return readingTimeInfo;
                }

            } catch (Exception e) {
                // The exception is logged and the method falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }

}
