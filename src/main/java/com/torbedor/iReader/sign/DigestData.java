/*
 * Holds one book-digest entry parsed from server JSON, plus UI flags, and extends PlayTasker so
 * that the audio address also serves as its playable url. The string parser checks the response
 * envelope and discards entries whose end time has passed. The JSONObject parser then copies each
 * field with org.json's lenient opt getters.
 */
package com.torbedor.iReader.sign;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DigestData extends PlayTasker implements Serializable {

    /**
     * 书摘
     */
    public String mDigest;

    /**
     * 图片地址
     */
    public String mPic;

    /**
     * 卡片图片
     */
    public String mCardPic;

    /**
     * 卡片的推荐语
     */
    public String mCardTitle;

    /**
     * 卡片的推荐文案
     */
    public String mCardRecLag;

    /**
     * 音频资源地址
     */
    public String mAudioUrl;

    /**
     * 音频名字
     */
    public String mName;

    /**
     * 开始时间
     */
    public String mStartTime;

    /**
     * 推荐语
     */
    public String mDesc;

    /**
     * 结束时间
     */
    public String mEndTime;

    /**
     * 展示时间
     */
    public String mShowTime;

    /**
     * 内容类型
     */
    public int mType;

    /**
     * 当前播放id
     */
    public String mID = "";

    /**
     * These are the load states stored in mState; a new object starts as complete.
     */
    public static final int STATE_LOAD_COMPLETE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOAD_ERROR = 2;
    public int mState = STATE_LOAD_COMPLETE;

    /**
     * When true, DigestLayout shows the bundled default drawable instead of downloading mPic, and
     * SignController.refreshOnResume requests a new digest.
     */
    public boolean isDefault;
    public int mDefaultImgIndex = -1;

    /**
     * 是否显示音频播放图标，类型为1时不显示
     */
    public boolean isDisplayAudio() {
        // Example: an mAudioUrl of "a.mp3" with mType 1 gives false, and an empty mAudioUrl with
        // any type also gives false.
        return !TextUtils.isEmpty(mAudioUrl) && mType != 1;
    }

    public static DigestData parseBookDigest(JSONObject jsonObject) {
        DigestData data = new DigestData();
        // Missing keys become empty strings and a missing type becomes 0, so the string fields are
        // never null after this method.
        data.mID = jsonObject.optString("id");
        data.mName = jsonObject.optString("name");
        data.mType = jsonObject.optInt("type");
        data.mAudioUrl = jsonObject.optString("audioAddress");
        // The inherited mUrl is pointed at the same audio address so that playback code uses it.
        data.mUrl = data.mAudioUrl;
        // The shelf text shown in DigestLayout comes from the "shelfRecLag" key.
        data.mDigest = jsonObject.optString("shelfRecLag");
        data.mPic = jsonObject.optString("pic");
        data.mCardPic = jsonObject.optString("cardPic");
        data.mCardTitle = jsonObject.optString("cardTitle");
        data.mCardRecLag = jsonObject.optString("cardRecLag");
        data.mStartTime = jsonObject.optString("startTime");
        data.mShowTime = jsonObject.optString("showTime");
        data.mDesc = jsonObject.optString("desc");
        data.mEndTime = jsonObject.optString("endTime");
        return data;
    }

    public static DigestData parseBookDigest(String jsonDataDigest) {
        if (!TextUtils.isEmpty(jsonDataDigest)) {
            try {
                JSONObject json = new JSONObject(jsonDataDigest);
                // getInt throws when "code" is absent or not numeric; the catch below turns that
                // into a null result.
                int status = json.getInt("code");
                JSONObject body = json.optJSONObject("body");
                // Example: {"code":0,"body":{"id":null}} fails because isNull is true for a JSON
                // null, so the method returns null.
                boolean above = (0 == status && body != null && !body.isNull("id"));
                if (above) {
                    DigestData digestData = parseBookDigest(body);
                    // 判断此时间段下的书摘是否已经过期
                    if (DigestTimeHelper.isExpired(digestData.mEndTime)) {
                        // An expired entry is treated the same as a failed parse. If the end time
                        // cannot be parsed, isExpired reports it as not expired.
                        return null;
                    }
                    return digestData;
                }
            } catch (Exception e) {
                // Any JSON or parse exception is logged and falls through to the null return.
                e.printStackTrace();
            }
        }

        return null;
    }

}
