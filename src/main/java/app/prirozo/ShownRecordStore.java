/*
 * Keeps track of which pendants have already been shown, in one file shared by every cache name,
 * keyed by name and pendant id. The map is read from disk when the store is created. Each add or
 * removal that changes the map rewrites the whole file, dropping entries whose end time has
 * passed. The manager uses contains to keep earlier-shown pendants visible, adds the shown set
 * after each change and removes deleted gifts.
 */
package app.prirozo;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已展示挂件的记录存储
 */
public class ShownRecordStore
{
    public static final String TAG = "priroZo";

    /**
     * Loaded in the field initialiser, so constructing the store reads the file on the calling
     * thread.
     */
    private Map<String, ShownRecord> records = load();

    /**
     * Empties memory only; the file keeps its entries until the next save.
     */
    public void clearRecords()
    {
        if (records != null)
            records.clear();
    }

    /**
     * Checks presence only, so an expired record still counts until a save prunes it.
     */
    public boolean contains(String fileName, long id)
    {
        String key = ShownRecord.buildKey(fileName, id);

        return records.containsKey(key);
    }

    public synchronized void removeRecords(String fileName, List<PendantItem> pendantItemClsList)
    {
        if (pendantItemClsList == null || pendantItemClsList.size() <= 0)
            return;

        boolean hasRemoved = false;

        for (int i = 0; i < pendantItemClsList.size(); i++)
        {
            // Keys are built from the given name and each gift's id; gifts that were never
            // recorded are simply not found.
            String key = ShownRecord.buildKey(fileName, pendantItemClsList.get(i).id);

            ShownRecord record = records.remove(key);

            // Once any key has been removed, save rewrites the file.
            if (!hasRemoved && record != null)
                hasRemoved = true;

            if (hasRemoved)
                save();
        }
    }

    public synchronized void addRecords(String fileName, Map<Long, PendantItem> itemsMap)
    {
        if (itemsMap == null || itemsMap.size() <= 0)
            return;

        boolean hasAdded = false;

        Iterator<Map.Entry<Long, PendantItem>> iterator = itemsMap.entrySet().iterator();

        while (iterator.hasNext())
        {
            Map.Entry<Long, PendantItem> entry = iterator.next();
            PendantItem pendantItem = entry.getValue();
            String key = ShownRecord.buildKey(fileName, pendantItem.id);
            ShownRecord shownRecord = records.get(key);

            // A record is added when missing, or replaced when the pendant's end time differs (for
            // example, stored 100 against new 200). Unchanged entries cause no write.
            if (shownRecord == null || shownRecord.endTime != pendantItem.endTime)
            {
                ShownRecord record = new ShownRecord(fileName, pendantItem.id, pendantItem.endTime);

                LOG.I(TAG, "showed" + record.getKey());

                records.put(record.getKey(), record);

                hasAdded = hasAdded || true;
            }
        }

        if (hasAdded)
            save();
    }

    private synchronized void save()
    {
        // An empty map still writes an empty JSON array, replacing the file's contents.
        JSONArray array = new JSONArray();

        if (records != null && records.size() > 0)
        {
            Iterator<Map.Entry<String, ShownRecord>> iterator = records.entrySet().iterator();

            while (iterator.hasNext())
            {
                ShownRecord record = iterator.next().getValue();

                // Expired records are removed from memory as they are skipped, so the map and the
                // file shrink together.
                if (record.isExpired())
                {
                    iterator.remove();
                    continue;
                }

                JSONObject jsonObject = record.toJson();

                if (jsonObject != null)
                {
                    array.put(jsonObject);
                }
            }
        }

        String jsonStr = array.toString();
        String path = PendantPaths.getShowedPath();

        // The directory is created only when the file does not yet exist.
        if (!new File(path).exists())
            FILE.createDirWithFile(path);

        LOG.I(TAG, "saveDataToFile:" + jsonStr);

        FILE.writeFile(jsonStr.getBytes(), path); // 保存
    }

    private Map<String, ShownRecord> load()
    {
        Map<String, ShownRecord> cachedRecords = new HashMap<String, ShownRecord>();

        String content = FILE.read(PendantPaths.getShowedPath());

        // A missing or empty file gives an empty map. Malformed JSON keeps the entries read before
        // the error, and entries without an id are skipped.
        if (!TextUtils.isEmpty(content))
        {
            try
            {
                JSONArray array = new JSONArray(content);

                for (int i = 0; i < array.length(); i++)
                {
                    ShownRecord cached = ShownRecord.fromJson(array.getJSONObject(i));

                    if (cached != null)
                    {
                        cachedRecords.put(cached.getKey(), cached);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return cachedRecords;
    }
}
