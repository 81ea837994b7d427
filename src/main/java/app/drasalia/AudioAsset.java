/*
 * Holds the playback data for one audio chapter: book, chapter id list, media URL, token, error
 * and status flags. It converts to and from an Android Bundle under fixed "m"-prefixed keys. Both
 * conversions return null for null input, and getChapterId reads the first entry of the chapter
 * list.
 */
package app.drasalia;

import android.os.Bundle;

import java.util.ArrayList;

public class AudioAsset {

    public int bookId;

    public ArrayList<Integer> chapterIds;

    public String mediaUrl;

    public String token;

    public String type;

    public Exception error;

    public int index;

    public boolean isDownload;

    public boolean isCacheAsset;

    public boolean isBuy;

    public int status;

    public int mode;
    /** Where online playback of the chapter starts, as a fraction of it (0 from the start). */
    public float startPosition;

    /**
     * Writes the first chapter id under "mChapterId" as well as the full list. mode, index and
     * startPosition are not written, and the error is stored as a Serializable.
     */
    public static Bundle toBundle(AudioAsset asset) {
        Bundle data = null;
        if (asset == null) {
            return null;
        } else {
            data = new Bundle();
        }
        data.putInt("mBookId", asset.bookId);
        data.putIntegerArrayList("mChapterIds", asset.chapterIds);
        data.putInt("mChapterId", asset.getChapterId());
        data.putString("mMediaUrl", asset.mediaUrl);
        data.putString("mToken", asset.token);
        data.putString("mType", asset.type);
        data.putSerializable("mError", asset.error);
        data.putBoolean("mIsDownload", asset.isDownload);
        data.putBoolean("mIsBuy", asset.isBuy);
        data.putBoolean("mIsCacheAsset", asset.isCacheAsset);
        data.putInt("mStatus", asset.status);
        return data;
    }

    /**
     * Reads back only bookId, chapterIds, mediaUrl, token, error, isDownload and isBuy. Other
     * fields keep their defaults, and a missing int or boolean key yields 0 or false.
     */
    public static AudioAsset fromBundle(Bundle data) {
        AudioAsset asset = null;
        if (data == null) {
            return null;
        } else {
            asset = new AudioAsset();
        }
        asset.bookId = data.getInt("mBookId");
        asset.chapterIds = data.getIntegerArrayList("mChapterIds");
        asset.mediaUrl = data.getString("mMediaUrl");
        asset.token = data.getString("mToken");
        // The cast happens only when a value is present, so a bundle without an error leaves the
        // field null.
        if (data.getSerializable("mError") != null) {
            asset.error = (Exception) data.getSerializable("mError");
        }
        asset.isDownload = data.getBoolean("mIsDownload");
        asset.isBuy = data.getBoolean("mIsBuy");
        return asset;
    }

    /**
     * Returns -1 for a null or empty list; for example, [12, 15] gives 12.
     */
    public int getChapterId() {
        return chapterIds != null && chapterIds.size() > 0 ? chapterIds.get(0) : -1;
    }
}
