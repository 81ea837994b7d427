/*
 * Static helpers for store windows: a once-a-day check against a stored date, selection and
 * removal of window configs in cached JSON, deletion of cache files, a query-string suffix, and
 * event logging. Config text that is empty or "null" in any letter case yields no result.
 * Malformed JSON is caught and also yields no result.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.msg.channel.BackupCache;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城内窗口工具类，提供静态方法
 */
public class WindowHelper {

    public static final String SHOWED_TIME_KEY = "window_showed_time";// 标记当天是否有展示过

    public static final int POPUP_TYPE_FIRST = 1;
    public static final int POPUP_TYPE_SECOND = 2;
    public static final int POPUP_TYPE_THIRD = 3;

    /**
     * 判断当天是否还未展示过
     * 
     * @return 当天未展示过返回 true
     */
    public static boolean isNotShownToday() {
        String showedDate = SPHelperTemp.getInstance().getString(SHOWED_TIME_KEY, "");
        if (TextUtils.isEmpty(showedDate)) { // 没有记录，说明没有显示过
            return true;
        }
        // The stored value must parse as an int, since Integer.valueOf throws
        // NumberFormatException otherwise. Any stored date other than today's counts as not shown.
        int curTime = Util.getCurrDate();
        int recordedTime = Integer.valueOf(showedDate);

        return curTime != recordedTime;
    }

    /**
     * 根据服务器配置参数，解析窗口配置
     * 
     * @param configStr
     *            配置信息字符串
     * @return 优先级最高的窗口配置
     */
    public static JSONObject parseLatestWindow(String configStr) {
        // Picks the element with the smallest "id"; a missing id reads as 0 through optInt. Ties
        // go to the first such element, because indexOf returns the first match. Example: ids 7,
        // 3, 5, 3 give index 1. A non-array string or a non-object element is caught and gives
        // null.
        if (!"null".equalsIgnoreCase(configStr) && !TextUtils.isEmpty(configStr)) {
            try {
                JSONArray jArray = new JSONArray(configStr);
                if (jArray.length() == 0) {
                    return null;
                }
                List<Integer> idList = new ArrayList<Integer>();
                int oldId = -1;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = (JSONObject) jArray.get(i);
                    int currId = jObj.optInt("id");
                    idList.add(currId);
                    if (oldId == -1) {
                        oldId = currId;
                    } else {
                        if (currId < oldId) {
                            oldId = currId;
                        }
                    }
                }
                return (JSONObject) jArray.get(idList.indexOf(oldId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 删除缓存数据中指定id的窗口
     */
    public static void removeWindowById(int id) {
        // The cache entry must be a JSON object whose "data" string holds the window array. If
        // "data" is absent or not an array, the JSONException is caught and nothing is written.
        String text = BackupCache.getInstance().readFile("10");
        if (!"null".equalsIgnoreCase(text) && !TextUtils.isEmpty(text)) {
            try {
                JSONArray resultArray = new JSONArray();
                JSONObject taskObj = new JSONObject(text);
                String dataStr = taskObj.optString("data");
                JSONArray dataArray = new JSONArray(dataStr);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject windowObj = (JSONObject) dataArray.get(i);
                    int currId = windowObj.optInt("id");
                    if (id != currId) { // 只保留id不同的窗口
                        resultArray.put(windowObj);
                    }
                }
                BackupCache.getInstance().updateData("10", resultArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除缓存文件
     * 
     * @return 删除结果
     */
    public static boolean deleteCacheFile(String fileName) {
        String path = BackupCache.getInstance().getFilePath(fileName);
        File file = new File(path);
        // An absent file counts as deleted, so the result is true; otherwise File.delete() gives
        // the result.
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * 构建外链参数字符串
     * 
     * @return 参数字符串
     */
    public static String buildParamString() {
        String p3 = "&p3=" + Device.APP_UPDATE_VERSION;
        String p5 = "&p5=" + DeviceInfor.getLCDType();
        String p21 = "&p21=" + DeviceInfor.getNetType(APP.getAppContext());
        String usr = "&usr=" + Account.getInstance().getUserName();
        // The result always starts with '&' and needs an existing query before it. Its parts come
        // in the order &p3=…&p4=501603&p5=…&p21=…&usr=….
        return p3 + "&p4=501603" + p5 + p21 + usr;
    }

    /**
     * 打印弹窗事件
     * 
     * @param event
     *            事件
     * @param windowId
     *            弹窗ID
     */
    public static void logWindowEvent(String event, int windowId) {
        // Both values go in as strings, and the map is passed to BEvent.event under the given
        // event name.
        ArrayMap<String, String> map = new ArrayMap<>();
        // 添加网络类型
        map.put("network", "" + Device.getNetworkType());
        // 添加弹窗ID
        map.put("popID", "" + windowId);

        BEvent.event(event, map);
    }
}
