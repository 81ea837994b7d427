/*
 * Persists a list of pendants as one JSON array file per given name; the manager passes its
 * cacheKey as that name. save and delete are synchronized on the class, so they never run at the
 * same time, while load takes no lock. An empty or null list deletes the file instead of writing
 * an empty array.
 */
package app.prirozo;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂件在本地的存储管理
 */
public class PendantFileStore
{
    /**
     * 存储挂件数据
     */
    static synchronized void save(List<PendantItem> list, String userName)
    {
        if (list == null || list.isEmpty())
        {
            delete(userName);

            return;
        }

        String path = PendantPaths.getPendantPath(userName);

        // Makes sure the parent directory exists before the file is written.
        FILE.createDirWithFile(path);

        JSONArray localArray = new JSONArray();

        for (int i = 0; i < list.size(); i++)
        {
            // Items whose toJson returns null are left out of the file.
            JSONObject jsonObject = list.get(i).toJson();

            if (jsonObject != null)
                localArray.put(jsonObject);
        }

        FILE.writeFile(localArray.toString().getBytes(), path);
    }

    /**
     * 删除挂件数据
     */
    static synchronized void delete(String userName)
    {
        FILE.delete(PendantPaths.getPendantPath(userName));
    }

    /**
     * 加载挂件数据
     */
    static List<PendantItem> load(String userName)
    {
        List<PendantItem> items = null;
        String content = FILE.read(PendantPaths.getPendantPath(userName));

        // Always returns a list, which is empty when the file is missing or empty. If the JSON
        // breaks partway through, the items parsed before the error are kept.
        items = new ArrayList<PendantItem>();

        if (!TextUtils.isEmpty(content))
        {
            try
            {
                JSONArray array = new JSONArray(content);

                for (int i = 0; i < array.length(); i++)
                {
                    PendantItem item = PendantItem.fromJson(array.getJSONObject(i));

                    // Items that expired after they were saved are dropped on load.
                    if (item != null && !item.isExpired())
                    {
                        items.add(item);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return items;
    }

}
