/*
 * Keeps a process-wide, in-memory map from bookshelf class names to their type. It also reads and
 * writes the saved class list as a JSON array string held in the general config. The map and the
 * saved list are independent, because loadClasses and saveClasses neither read nor fill the map.
 * Mutators and most queries lock the single instance, and every setClassType call reports the new
 * map size to the observer hub.
 */
package app.bookshelf.sync;

import android.text.TextUtils;

import app.book.GroupInfo;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.pop.item.ObserverHub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShelfClassCache {

    /**
     * Both loadClasses and saveClasses use these keys, so each stored object carries exactly these
     * two fields.
     */
    class ClassJsonKeys {
        /**
         * 书架分类的名字
         */
        static final String KEY_CLASS_NAME = "className";

        /**
         * 书架分类的类型
         */
        static final String KEY_CLASS_TYPE = "classType";
    }

    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_DEFAULT = 1;
    public static final byte TYPE_CUSTOM = 3;
    /**
     * TYPE_SYSTEM has the same value, 1, as TYPE_DEFAULT, so the two compare equal everywhere.
     */
    public static final byte TYPE_SYSTEM = 1;        // 系统分类
    public static final byte TYPE_USER = 2;        // 用户分类

    private static ShelfClassCache instance;

    /**
     * The map keeps insertion order, so getClassNames iterates names in the order they were last
     * stored.
     */
    private LinkedHashMap<String, Integer> classTypes = new LinkedHashMap<>();

    public static ShelfClassCache getInstance() {
        // Locking on the class object makes creation happen once, even when several threads make
        // the first call together.
        synchronized (ShelfClassCache.class) {
            if (instance == null) {
                instance = new ShelfClassCache();
                return instance;
            }
        }
        return instance;
    }

    private ShelfClassCache() {
    }

    public synchronized void clear() {
        if (classTypes != null) {
            classTypes.clear();
        }
    }

    /**
     * Removing first moves a re-stored name to the end of the order and lets a non-system type
     * clear an old entry. Only TYPE_SYSTEM values are kept, so setClassType("A", 2) leaves "A"
     * absent. A null classType throws when it is unboxed in the comparison.
     */
    public synchronized void setClassType(String className, Integer classType) {
        if (classTypes.containsKey(className)) {
            classTypes.remove(className);
        }

        if (classType == TYPE_SYSTEM) {
            classTypes.put(className, classType);
        }

        // Observers receive the size after the change, even when nothing was stored.
        ObserverHub.getInstance().notifyObservers(classTypes.size());
    }


    public synchronized void removeClassType(String className) {
        if (classTypes.containsKey(className)) {
            classTypes.remove(className);
        }
    }

    /**
     * Absent names read as TYPE_USER, including any name that setClassType dropped for a
     * non-system type.
     */
    public synchronized int getClassType(String className) {
        if (!classTypes.containsKey(className)) {
            return TYPE_USER;
        }

        return classTypes.get(className);
    }


    /**
     * Returns null rather than an empty set. A non-empty result is the map's own key view, read
     * without the lock, so later changes show through it.
     */
    public Set<String> getClassNames() {
        return classTypes.isEmpty() ? null : classTypes.keySet();
    }

    public synchronized boolean hasClasses() {
        return classTypes.size() > 0;
    }

    public synchronized int getClassCount() {
        return classTypes.size();
    }


    /**
     * Each array element becomes a GroupInfo. Any parse failure ends the loop and returns the
     * groups read so far, so an unparsable config gives an empty list.
     */
    public List<GroupInfo> loadClasses() {
        String classes = ConfigMgr.getInstance().getGeneralConfig().mBookShlefClassList;
        List<GroupInfo> groupInfos = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(classes);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                GroupInfo groupInfo = new GroupInfo();
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                groupInfo.groupName = jsonObj.getString(ClassJsonKeys.KEY_CLASS_NAME);
                String classType = jsonObj.getString(ClassJsonKeys.KEY_CLASS_TYPE);
                groupInfo.groupType = Byte.parseByte(classType);
                // Ids come only from names, so two groups with the same name share an id.
                groupInfo.groupId = groupInfo.groupName.hashCode();
                groupInfos.add(groupInfo);
            }
        } catch (Exception ignored) {
        }
        return groupInfos;
    }

    public void saveClasses(List<GroupInfo> groupInfos) {
        // A null list counts as empty, which stores "[]".
        int size = groupInfos != null ? groupInfos.size() : 0;
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < size; i++) {
                GroupInfo groupInfo = groupInfos.get(i);
                // Groups with a null or empty name are skipped and never reach the config.
                if (!TextUtils.isEmpty(groupInfo.groupName)) {
                    JSONObject obj = new JSONObject();
                    obj.put(ClassJsonKeys.KEY_CLASS_NAME, groupInfo.groupName);
                    obj.put(ClassJsonKeys.KEY_CLASS_TYPE, groupInfo.groupType);
                    jsonArray.put(obj);
                }
            }
        } catch (Exception e) {
        }

        ConfigMgr.getInstance().getGeneralConfig().changeBookShelfClassList(jsonArray.toString());
    }


}
