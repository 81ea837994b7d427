/*
 * Keeps an in-memory map of RequestRecord objects keyed by file name, loaded from a JSON array
 * file at construction and rewritten whenever add stores a new record. Saving drops expired
 * records and passes their file names to PendantFileStore.delete, so each write holds only records
 * unexpired at that moment. clear and remove change only the map; the file follows at the next
 * successful add.
 */
package app.prirozo;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendantStore {

    public static final String TAG = "priroZo";
    private Map<String, RequestRecord> pendants;

    public PendantStore() {
        pendants = load();
    }

    public void clear(){
        if (pendants != null){
            pendants.clear();;
        }
    }

    /**
     * Returns true when no record exists for the name or the record has expired, and drops the
     * expired one; a live record stays and yields false.
     */
    boolean remove(String fileName) {
        boolean result = true;
        RequestRecord record = pendants.get(fileName);
        if (record != null) {
            result = record.isExpired();
            if (result == true) {
                pendants.remove(fileName);
            }
        }
        return result;
    }

    void add(RequestRecord record) {
        // An existing entry for the same file name, even an expired one, blocks the new record,
        // and nothing is written in that case.
        if (record != null && !pendants.containsKey(record.fileName)) {
            pendants.put(record.fileName, record);
            save();
        }
    }

    private synchronized void save(){
        JSONArray array = new JSONArray();
        if (pendants != null && pendants.size() > 0) {
            Iterator<Map.Entry<String, RequestRecord>> iter = pendants.entrySet().iterator();
            while (iter.hasNext()) {
                RequestRecord record = iter.next().getValue();
                if (record.isExpired()) { // 过期需要删除对应文件
                    PendantFileStore.delete(record.fileName);
                    iter.remove();
                } else {
                    JSONObject json = record.toJson();
                    if (json != null) {
                        array.put(json);
                    }
                }
            }
        }

        // An empty or fully expired map still writes "[]", replacing earlier content.
        String content = array.toString();
        String fileName = PendantPaths.getRequestPath();
        File file = new File(fileName);
        if (!file.exists()) {
            FILE.createDirWithFile(fileName);
        }
        LOG.I(TAG, "R_saveDataToFile:" + content);
        FILE.writeFile(content.getBytes(), fileName);
    }

    private synchronized Map<String, RequestRecord> load() {
        Map<String, RequestRecord> result = new HashMap<>();
        String result_data = FILE.read(PendantPaths.getRequestPath());
        if (!TextUtils.isEmpty(result_data)) {
            try {
                JSONArray packNameList = new JSONArray(result_data);
                // Entries that RequestRecord.fromJson turns into null are skipped, and a later
                // entry with the same file name replaces an earlier one.
                for (int i = 0; i < packNameList.length(); i++) {
                    RequestRecord record = RequestRecord.fromJson(packNameList.optJSONObject(i));
                    if (record != null) {
                        result.put(record.fileName, record);
                    }
                }
            } catch (JSONException e) {
                // On a parse failure, records put before the exception stay in the returned map.
                e.printStackTrace();
            }
        }
        return result;
    }
}
