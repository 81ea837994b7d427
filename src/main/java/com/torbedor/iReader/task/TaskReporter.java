/*
 * Builds and reads the uploads of reading-task statistics. buildUploadPayload pulls feature totals
 * and read-time arrays from TaskDbManager, ORs the current reader settings into the first total
 * through setFeatureBits, and wraps everything as a one-element JSON array via buildPayload. It
 * returns an empty string when there is nothing to report. buildRequestParams puts that payload,
 * with the user name, into a signed request map. parseResponseData and isUploadSuccess read the
 * server's reply, and the XOR helpers reversibly scramble numbers and strings.
 */
package com.torbedor.iReader.task;

import android.text.TextUtils;

import com.torbedor.iReader.DB.TaskDbManager;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.thirdplatform.push.PushHelper;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskReporter
{

    public static final String RES_TYPE_KEY = "resType";
    public static final String BID_KEY = "bid";
    public static final String TIME_KEY = "time";
    public static final String FORMAT_KEY = "format";

    private static final String USER_NAME_KEY = "user_name";
    private static final String ALIAS_KEY = "alias";
    private static final String PLATFORM_KEY = "p4";
    private static final String TYPE_KEY = "type";
    private static final String DATA_KEY = "data";
    private static final String CODE_KEY = "code";

    /**
     * Used twice: as the "type" value of the uploaded entry and as the feature id whose bit marks
     * eye-protection mode.
     */
    private static final int PROTECT_EYES_FEATURE_ID = 4;

    /**
     * Only the low 16 bits take effect, because each XOR result is cast to char.
     */
    private static final int XOR_KEY = 0xd02163a;

    public static final int FEATURE_ID_1 = 1;
    public static final int FEATURE_ID_2 = 2;
    public static final int FEATURE_ID_3 = 3;
    public static final int FEATURE_ID_4 = 4;
    public static final int FEATURE_ID_5 = 5;
    public static final int FEATURE_ID_6 = 6;
    public static final int FEATURE_ID_7 = 7;
    public static final int FEATURE_ID_8 = 8;
    public static final int FEATURE_ID_9 = 9;
    public static final int FEATURE_ID_10 = 10;
    public static final int FEATURE_ID_11 = 11;
    public static final int FEATURE_ID_12 = 12;
    public static final int FEATURE_ID_13 = 13;
    public static final int FEATURE_ID_14 = 14;
    public static final int FEATURE_ID_15 = 15;
    public static final int FEATURE_ID_16 = 16;
    public static final int FEATURE_ID_17 = 17;
    public static final int FEATURE_ID_18 = 18;
    public static final int FEATURE_ID_19 = 19;
    public static final int FEATURE_ID_20 = 20;
    public static final int FEATURE_ID_21 = 21;
    public static final int FEATURE_ID_22 = 22;
    public static final int FEATURE_ID_23 = 23;
    public static final int FEATURE_ID_24 = 24;

    public static final String DATA_ARRAY_KEY = "d1";
    public static final String HISTORY_KEY = "history";

    /**
     * Caps the feature totals that get written to three, whatever length the database array has.
     */
    private static final String[] DATA_SOURCE_KEYS = new String[]{"e1", "e2", "e3"};

    /**
     * Accepts ids 1 to 23 inclusive and returns them unchanged; for example 0 and 24 both throw.
     */
    public static int checkFeatureId(int id) throws IllegalArgumentException
    {
        if (id <= FEATURE_ID_1 - 1 || id > FEATURE_ID_23)
        {
            throw new IllegalArgumentException("Feature ID Error");
        }
        return id;
    }

    /**
     * Runs the same range check as checkFeatureId but returns 0 for every valid id, so
     * setFeatureBits always targets features[0].
     */
    public static int validateFeatureId(int id) throws IllegalArgumentException
    {
        if (id <= FEATURE_ID_1 - 1 || id > FEATURE_ID_23)
        {
            throw new IllegalArgumentException("Feature ID Error");
        }
        return 0;
    }

    /**
     * All entries are added before the map goes to signWithHash, so it sees the full parameter
     * set; the map is changed in place and returned.
     */
    protected static Map<String, String> buildRequestParams(String userName, String data) throws Exception
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put(DATA_KEY, data);
        params.put(USER_NAME_KEY, userName);
        params.put(PLATFORM_KEY, "501603");
        params.put(ALIAS_KEY, PushHelper.getYunbaCid());
        AccountBase.signWithHash(params);
        return params;
    }

    //内容格式 [{"type":4, "data":{"history":{"e1":..,"e2":..,"e3":..,"d1":[...]}, deviceId:{"d1":[...]}}}]
    public static String buildUploadPayload(String userName, String deviceId) throws Exception
    {
        // historyJson collects the totals and the history read times; userJson holds today's read
        // times for the device.
        JSONObject historyJson = new JSONObject();
        JSONObject userJson = new JSONObject();

        long parameters[] = TaskDbManager.getInstance().getFeatureTotals();

        // Runs before the zero check below, so an enabled setting alone makes e1 nonzero and
        // forces a non-empty payload.
        setFeatureBits(parameters);

        boolean isValid = false;

        // isValid latches true on the first nonzero total among e1..e3; later zeros don't reset
        // it.
        for (int i = 0; i < parameters.length && i < DATA_SOURCE_KEYS.length; i++)
        {
            historyJson.put(DATA_SOURCE_KEYS[i], parameters[i]);
            if (!isValid)
            {
                if (parameters[i] == 0)
                {
                    isValid = false;
                } else
                {
                    isValid = true;
                }
            }
        }

        JSONArray historyReadTimeJsonArray = TaskDbManager.getInstance().getHistoryReadTimeJson(userName);
        historyJson.put(DATA_ARRAY_KEY, historyReadTimeJsonArray);

        // Empty history and empty today arrays leave isValid false; either being non-empty is
        // enough to upload.
        if (!isValid)
        {
            if (historyReadTimeJsonArray.length() <= 0)
            {
                isValid = false;
            } else
            {
                isValid = true;
            }
        }

        JSONArray readTimeJsonArray = TaskDbManager.getInstance().getTodayReadTimeJson(userName, deviceId);
        userJson.put(DATA_ARRAY_KEY, readTimeJsonArray);

        if (!isValid)
        {
            if (readTimeJsonArray.length() <= 0)
            {
                isValid = false;
            } else
            {
                isValid = true;
            }
        }

        if (isValid)
            return buildPayload(deviceId, historyJson, userJson);
        else
            return "";

    }

    /**
     * Produces [{"type":4,"data":{"history":historyJson,<userName>:userJson}}], where userName is
     * whatever key the caller passes.
     */
    private static String buildPayload(String userName, JSONObject historyJson, JSONObject userJson) throws Exception
    {
        JSONArray retJson = new JSONArray();

        JSONObject json = new JSONObject();
        JSONObject dataJson = new JSONObject();
        dataJson.put(HISTORY_KEY, historyJson);
        dataJson.put(userName, userJson);
        json.put(TYPE_KEY, PROTECT_EYES_FEATURE_ID);
        json.put(DATA_KEY, dataJson);
        retJson.put(json);
        return retJson.toString();
    }

    //服务器返回结果要取出 data字段的内容
    public static JSONObject parseResponseData(String response)
    {
        // A reply that isn't a JSON array, or has no first object, ends in a caught exception or a
        // null lookup, and either way returns null.
        try
        {
            JSONArray jsonArray = new JSONArray(response);
            JSONObject json = jsonArray.optJSONObject(0);
            return json.optJSONObject(DATA_KEY);
        } catch (Throwable ignored)
        {
        }
        return null;
    }

    /**
     * Only a JSON object whose "code" is 0 counts as success. An empty reply returns false without
     * logging. A parse failure logs an error and then logs the code as -1.
     */
    public static boolean isUploadSuccess(String string)
    {
        boolean ret = false;
        if (!TextUtils.isEmpty(string))
        {
            int code = -1;
            try
            {
                JSONObject json = new JSONObject(string);
                code = json.getInt(CODE_KEY);
                if (code == 0)
                    ret = true;
            } catch (JSONException e)
            {
                LOG.E("LOG", "Task Upload Response JSON Error");
            }

            if (!ret)
            {
                LOG.I("LOG", "Task Upload Response Code:" + code);
            }
        }
        return ret;
    }


    /**
     * Sets bit (featureId - 1) in features[0] for each enabled setting: eye protection gives bit 3
     * (value 8), night mode bit 8 (256), app lock bit 13 (8192), full-screen paging bit 14
     * (16384). A null or empty array is left untouched.
     */
    private static void setFeatureBits(long[] features)
    {
        if (null == features || 0 == features.length)
        {
            return;
        }

        boolean isEyesProtectMode = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        boolean isFullScreenNextPage = ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
        boolean isNightMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
        boolean isAppLock = ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;

        if (isEyesProtectMode)
        {
            int id = TaskReporter.checkFeatureId(PROTECT_EYES_FEATURE_ID);
            int index = TaskReporter.validateFeatureId(PROTECT_EYES_FEATURE_ID);
            int pos = id - 1;
            // Guards the write against an index past the array's end, although index is 0 here.
            if (index < features.length)
            {
                features[index] = features[index] | (1L << pos);
            }
        }

        if (isFullScreenNextPage)
        {
            int id = TaskReporter.checkFeatureId(TaskReporter.FEATURE_ID_15);
            int index = TaskReporter.validateFeatureId(TaskReporter.FEATURE_ID_15);
            int pos = id - 1;
            if (index < features.length)
            {
                features[index] = features[index] | (1L << pos);
            }
        }

        if (isNightMode)
        {
            int id = TaskReporter.checkFeatureId(TaskReporter.FEATURE_ID_9);
            int index = TaskReporter.validateFeatureId(TaskReporter.FEATURE_ID_9);
            int pos = id - 1;
            if (index < features.length)
            {
                features[index] = features[index] | (1L << pos);
            }
        }

        if (isAppLock)
        {
            int id = TaskReporter.checkFeatureId(TaskReporter.FEATURE_ID_14);
            int index = TaskReporter.validateFeatureId(TaskReporter.FEATURE_ID_14);
            int pos = id - 1;
            if (index < features.length)
            {
                features[index] = features[index] | (1L << pos);
            }
        }
    }

    /**
     * XORs each decimal digit character of id; a negative id's minus sign is encoded too. Running
     * encodeString on the result gives the digits back, because XOR with the same key undoes
     * itself.
     */
    public static String encodeNumber(int id)
    {
        String idStr = String.valueOf(id);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idStr.length(); i++)
        {
            sb.append((char) (idStr.charAt(i) ^ XOR_KEY));
        }
        return sb.toString();
    }

    /**
     * Encoding twice returns the input, so this same method also decodes.
     */
    public static String encodeString(String idStr)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idStr.length(); i++)
        {
            sb.append((char) (idStr.charAt(i) ^ XOR_KEY));
        }
        return sb.toString();
    }
}
