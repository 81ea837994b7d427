/*
 * One book or magazine entry for the update check, holding the book id, the server's latest
 * chapter count, the type and optional integer extras such as the magazine id.
 */
package app.chapter;

import android.support.v4.util.ArrayMap;

public class UpdateItem {
    public static final String MAGIC_ID_KEY = "magicId";

    public int bookId;
    public int latestChapterCount;
    public UpdateItemType type;
    private ArrayMap<String, Integer> extras;

    public void putExtra(String key, Integer value) {
        if (extras == null) {
            extras = new ArrayMap<String, Integer>();
        }
        extras.put(key, value);
    }

    /**
     * Returns -1 when no extras are set.
     */
    public int getExtraInt(String key) {
        int result = -1;
        if (extras != null && !extras.isEmpty()) {
            result = extras.get(key);
        }
        return result;
    }

    public enum UpdateItemType {
        EBK3, MAGIC
    }

}
