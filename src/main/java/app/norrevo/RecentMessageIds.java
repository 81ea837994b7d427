/*
 * Keeps the last ten message ids, newest first, in a process-wide singleton loaded from
 * NorrevoPrefs when the class initializes. recordId tells new ids from repeats and moves the id to
 * the front. persist writes the list back as one dash-joined string, so an id must not contain a
 * dash.
 */
package app.norrevo;

import android.text.TextUtils;

import com.torbedor.norrevo.core.NorrevoPrefs;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecentMessageIds {
    private static RecentMessageIds INSTANCE = new RecentMessageIds();
    private static final int MAX_HISTORY = 10; // 记录数目
    private static final String SEPARATOR = "-"; // 消息ID用破折号分隔

    private List<String> messageIds = null;

    public static RecentMessageIds getInstance() {
        return INSTANCE;
    }

    private RecentMessageIds() {
        messageIds = new CopyOnWriteArrayList<>();
        String ids = NorrevoPrefs.getInstance().getCachedString(NorrevoPrefs.KEY_MESSID_HISTORY, "");
        if (ids != null && !TextUtils.isEmpty(ids.trim())) {
            messageIds.clear();
            // Splits the stored string on "-", so "42-17-5" restores ids 42, 17 and 5 in that
            // order.
            messageIds.addAll(Arrays.asList(ids.split(SEPARATOR)));
        }
    }

    /**
     * @return boolean 返回true for 新消息; 返回false for 重复消息
     */
    public boolean recordId(NorrevoMessage message) {
        // remove returns true for a known id, so a repeat is deleted here and re-added at index 0
        // below, which moves it to the front without growing the list.
        boolean isNew = !messageIds.remove(String.valueOf(message.getId()));
        if (isNew && messageIds.size() >= (MAX_HISTORY)) {
            // Drops the oldest entry, at index 9, before the new id goes in, which keeps the size
            // at 10.
            messageIds.remove(MAX_HISTORY - 1);
        }
        messageIds.add(0, String.valueOf(message.getId()));
        return isNew;
    }

    public void persist() {
        // An empty list writes nothing, so the stored history stays as it was.
        if (messageIds == null || messageIds.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messageIds.size(); i++) {
            if (i != 0) {
                sb.append(SEPARATOR);
            }
            sb.append(messageIds.get(i));
        }
        NorrevoPrefs.getInstance().putStringAndNotify(NorrevoPrefs.KEY_MESSID_HISTORY, sb.toString(), "");
    }
}
