/*
 * Holds one reading-page gift pendant and converts it to and from a JSONObject, using the same key
 * constants in both directions. The time checks compare the current server-or-phone time with
 * startTime and endTime, after passing those fields through Util.convertTimeStampSecToMsec. The
 * chapter check lets an item apply from its own chapter onward.
 */
package app.prirozo;

import com.torbedor.iReader.tools.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PendantItem {
    static final String PENDANT_KEY = "pendant";
    static final String CLOSE_GIFT_KEY = "close_gift";
    static final String CLOSE_LINK_KEY = "close_link";
    /**
     * Default for a missing "id" key. fromJson turns an item holding this id into null, so callers
     * never receive an item without an id.
     */
    static final long NO_ID = -1;

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_ACT_TYPE = "act_type";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_CHAPTER = "chapter";
    private static final String KEY_ICON = "icon";
    private static final String KEY_PIC = "pic";
    private static final String KEY_IMAGE_ICON = "imageIcon";
    private static final String KEY_IMAGE_PIC = "imagePic";
    private static final String KEY_LINK_URL = "link_url";
    private static final String KEY_BOOK_ID = "book_id";
    private static final String KEY_IS_SHOW = "is_show";

    public long id;
    public String type;
    public long startTime;
    public long endTime;
    public String iconUrl;
    public String picUrl;
    public String imageIconUrl;
    public String imagePicUrl;
    public String giftName;
    public String linkUrl;
    public String bookId;
    public int chapter;
    public boolean show;

    /**
     * True once the current time reaches the start; the comparison is inclusive, so an item is
     * valid at the exact start instant.
     */
    boolean isValid() {
        long curTime = Util.getServerTimeOrPhoneTime();
        return curTime >= Util.convertTimeStampSecToMsec(startTime);
    }

    /**
     * Uses the same inclusive comparison as isValid, but against endTime.
     */
    boolean isExpired() {
        long curTime = Util.getServerTimeOrPhoneTime();
        return curTime >= Util.convertTimeStampSecToMsec(endTime);
    }

    /**
     * chapter is a minimum: with chapter 3, indexes 3 and 5 match but 2 does not.
     */
    boolean matchesChapter(int chapterIndex) {
        return chapterIndex >= chapter;
    }

    /**
     * Writes exactly the keys that fromJson reads. Returns null rather than a partial object if
     * any put throws.
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, id);
            json.put(KEY_NAME, giftName);
            json.put(KEY_ACT_TYPE, type);
            json.put(KEY_START_TIME, startTime);
            json.put(KEY_END_TIME, endTime);
            json.put(KEY_CHAPTER, chapter);
            json.put(KEY_ICON, iconUrl);
            json.put(KEY_PIC, picUrl);
            json.put(KEY_IMAGE_ICON, imageIconUrl);
            json.put(KEY_IMAGE_PIC, imagePicUrl);
            json.put(KEY_LINK_URL, linkUrl);
            json.put(KEY_BOOK_ID, bookId);
            json.put(KEY_IS_SHOW, show);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Missing keys fall back to defaults: strings to empty, times and chapter to 0, show to false.
     * An explicit "id" of -1 is rejected just like a missing one.
     */
    static PendantItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PendantItem item = new PendantItem();
        item.id = json.optLong(KEY_ID, NO_ID);
        item.giftName = json.optString(KEY_NAME);
        item.type = json.optString(KEY_ACT_TYPE);
        item.startTime = json.optLong(KEY_START_TIME);
        item.endTime = json.optLong(KEY_END_TIME);
        item.chapter = json.optInt(KEY_CHAPTER);
        item.iconUrl = json.optString(KEY_ICON);
        item.picUrl = json.optString(KEY_PIC);
        item.imageIconUrl = json.optString(KEY_IMAGE_ICON);
        item.imagePicUrl = json.optString(KEY_IMAGE_PIC);
        item.linkUrl = json.optString(KEY_LINK_URL);
        item.bookId = json.optString(KEY_BOOK_ID);
        item.show = json.optBoolean(KEY_IS_SHOW, false);
        if (item.id == NO_ID) {
            item = null;
        }
        return item;
    }
}
