/*
 * Keeps the app's red-dot items in one shared map keyed by id. The map is loaded from BackupCache
 * under key "5", merged with server JSON, written back under that key and reported to a single
 * PointListener. Stored and received JSON share one shape: an object whose "details" array holds
 * id, num, flag and vid per item. load reads without writing back, while updateFromJson and
 * resetItem save their changes. saveToChannel walks the map directly, so load, a parse or setItems
 * must have set a map before it runs.
 */
package com.torbedor.iReader.point;

import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.msg.channel.BackupCache;
import com.torbedor.iReader.tools.StringUtil;

import config.DataSyncManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointManager {
    private static PointManager instance;
    /**
     * 所有的小红点信息
     */
    private HashMap<String, PointItem> items;
    private PointListener listener;

    public static PointManager getInstance() {
        if (instance == null) {
            if (instance == null) {
                synchronized (DataSyncManager.class) {
                    instance = new PointManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the cache is empty or unreadable, parseItems returns null, so this also sets the map to
     * null.
     */
    public void load(){
        String str = BackupCache.getInstance().readData(String.valueOf(5));
        items = parseItems(str, false);
    }

    public synchronized void setListener(PointListener pListener) {
        this.listener = pListener;
    }

    /**
     * Returns a new list of the items, or null rather than an empty list when there are none.
     */
    public synchronized ArrayList<PointItem> getItems() {
        if (items == null || items.isEmpty()) return null;
        Collection<PointItem> collects = items.values();
        ArrayList<PointItem> itemsList = null;
        if (collects != null && collects.size() > 0) {
            itemsList = new ArrayList<PointItem>(collects);
        }

        return itemsList;
    }

    public synchronized void setItems(HashMap<String, PointItem> newItems){
        // Calls off the main thread are ignored without any signal.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            items = newItems;
        }
    }

    public void updateFromJson(String json){
        if (!TextUtils.isEmpty(json)){
            parseItems(json, true);
        }
    }

    public void saveToChannel(){
        JSONObject result = new JSONObject();
        try {
            JSONArray pointJsonArray = new JSONArray();
            JSONObject pointMapObj = null;
            PointItem item = null;
            Iterator<Map.Entry<String, PointItem>> it = items.entrySet().iterator();
            Map.Entry<String, PointItem> entry;
            while (it.hasNext()){
                entry = it.next();
                item = entry.getValue();
                pointMapObj = new JSONObject();
                pointMapObj.put("vid", item.vid);
                pointMapObj.put("num", item.num);
                pointMapObj.put("flag", item.flag);
                pointMapObj.put("id", item.id);
                pointJsonArray.put(pointMapObj);
            }

            result.put("details", pointJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        BackupCache.getInstance().updateData(String.valueOf(5), result.toString());
    }

    /**
     * Rebuilds the map from the "details" array and returns it; items not in the new array are
     * dropped. Empty text, "ok", a missing or empty array, or a parse failure return null and
     * leave the current map untouched. When needResetNotify is true the result is saved back to
     * the cache, and the listener is told either way.
     */
    private HashMap<String, PointItem> parseItems(String str, boolean needResetNotify){
        HashMap<String, PointItem> map = null;

        if(!StringUtil.isEmpty(str) && !str.equalsIgnoreCase("ok")) {
            try {
                JSONObject obj = new JSONObject(str);
                JSONArray array = obj.optJSONArray("details");
                if (array != null && array.length() != 0) {
                    map = new HashMap<>();
                    JSONObject object;
                    String id;
                    int vid;
                    PointItem item;
                    for (int i = 0; i < array.length(); i++) {
                        object = array.optJSONObject(i);
                        id = object.optString("id", "");
                        vid = object.optInt("vid", 0);
                        item = items != null ? items.get(id) : null;

                        //接口vid若大于本地vid需要用接口vid替换本地vid
                        if(item == null || item.vid < vid) {
                            item = new PointItem();
                            item.id = object.optString("id", "");
                            item.num = object.optInt("num", 0);
                            item.flag = object.optInt("flag", -1);
                            item.vid = object.optInt("vid", 0);
                        }

                        map.put(item.id, item);
                    }

                    items = map;
                    if(needResetNotify) {
                        saveToChannel();
                    }

                    if(listener != null){
                        listener.onPointChanged(map);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Returns false for an empty id, an unknown id, an item whose flag is already -1, or any
     * exception, including a map that is still null. Otherwise it zeroes num, sets flag to -1,
     * saves, and notifies with the whole map.
     */
    public synchronized boolean resetItem(String pointId) {
        boolean result = false;
        if(!StringUtil.isEmpty(pointId)) {
            try{
                if(items.containsKey(pointId)) {
                    PointItem item = items.get(pointId);
                    if(item.flag == -1) {
                        return false;
                    }

                    item.reset();
                    saveToChannel();

                    if(listener != null){
                        listener.onPointChanged(items);
                    }
                    result = true;
                }
            }catch (Exception e){

            }
        }
        return result;
    }

    /**
     * 描述：根据id(模块划分的id)，取得对应的红点信息（红点不存在或无效时返回null）
     */
    public final PointItem getVisibleItem(String id) {

        // Returns null for an unknown id or an item whose flag is -1, so callers only see items
        // meant to be shown.
        if (StringUtil.isEmpty(id) || items == null || items.isEmpty())
            return null;

        PointItem item = null;

        if(items.containsKey(id)) {
            item = items.get(id);
            if(!item.isActive()) return null;
        }

        return item;
    }

    /**
     * Sums num over items whose flag is not -1; for example, flags 1, 0 and -1 with nums 3, 0 and
     * 7 give 3.
     */
    public final int getTotalCount(){
        int count = 0;
        if (items == null || items.isEmpty()) {
            return count;
        }

        Iterator<Map.Entry<String, PointItem>> it = items.entrySet().iterator();
        PointItem item;
        while(it.hasNext()){
            item = it.next().getValue();
            if(item.flag != -1) {
                count += (item.num);
            }
        }
        return count;
    }

    /**
     * Searches the given list, not the managed map, and stops at the first id match; an empty id
     * or a null list gives null.
     */
    public final PointItem findItem(ArrayList<PointItem> list, String id){
        if(StringUtil.isEmpty(id)){
            return  null;
        }

        PointItem result = null;
        int count = list == null ? 0 : list.size();
        for(int i = 0; i < count; i++){
            PointItem item = list.get(i);
            if(item.id.equals(id)){
                if(!item.isActive()){
                    result = item;
                }
                break;
            }
        }

        return result;
    }
}
