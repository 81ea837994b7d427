/*
 * One entry in the shown-record file: a cache name, a pendant id and that pendant's end time in
 * seconds, identified by the key name_id. It expires once server or phone time reaches the end
 * time converted to milliseconds. It round-trips through JSON.
 */
package app.prirozo;

import com.torbedor.iReader.tools.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ShownRecord
{
    static final String FILE_NAME_KEY = "fileName";
    static final String ID_KEY = "id";
    static final String END_TIME_KEY = "end_time";

    public long id;
    public String fileName;
    public long endTime; //秒

    ShownRecord(){}

    ShownRecord(String fileName, long id, long endTime)
    {
        this.fileName = fileName;
        this.id = id;
        this.endTime = endTime;
    }

    boolean isExpired()
    {
        return Util.getServerTimeOrPhoneTime() >= Util.convertTimeStampSecToMsec(endTime);
    }

    String getKey()
    {
        return buildKey(fileName, id);
    }

    JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put(FILE_NAME_KEY, fileName);
            json.put(ID_KEY, id);
            json.put(END_TIME_KEY, endTime);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    static ShownRecord fromJson(JSONObject json)
    {
        ShownRecord record = null;

        if (json != null)
        {
            record = new ShownRecord();

            record.fileName = json.optString(FILE_NAME_KEY);
            // A missing id reads as -1, and the record is discarded by returning null, so load
            // skips it.
            record.id = json.optLong(ID_KEY , -1 );
            record.endTime = json.optLong(END_TIME_KEY);

            if (record.id == -1)
            {
                return null;
            }
        }

        return record;
    }

    static String buildKey(String fileName, Long id)
    {
        // For example, name "k" and id 42 give "k_42". contains, removeRecords and addRecords all
        // build their keys this way.
        return fileName + "_" + id;
    }
}
