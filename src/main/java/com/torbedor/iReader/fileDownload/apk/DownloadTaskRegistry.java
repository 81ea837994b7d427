/*
 * Keeps a class-wide, insertion-ordered map from ids such as file paths or URLs to the state value
 * 6. addTask stores the value, removeTask drops it and isTask reports it.
 */
package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.tools.StringUtil;

import java.util.LinkedHashMap;

/**
 * 下载任务注册表
 * 用于记录当前正在下载的 APK 文件，方便调用方进行状态查询
 */
public class DownloadTaskRegistry {
    /**
     * 是否启用下载任务记录
     */
    private final static boolean ENABLED = true;
    
    /** 存储下载任务状态的 Map */
    private final static LinkedHashMap<String, Integer> taskStates =
                                                           new LinkedHashMap<String, Integer>();

    /**
     * 添加对象到队列
     *
     * @param uid 对象标识，如文件路径或网址
     */
    public final static synchronized void addTask(String uid) {
        // An empty id is ignored. Adding the same id again rewrites it with 6 and keeps its
        // original position in insertion order.
        if (!StringUtil.isEmpty(uid)) 
            taskStates.put(uid, 6);
        
    }

    /**
     * 移除对象
     * 
     * @param uid 对象标识，如文件路径或网址
     */
    public final static synchronized void removeTask(String uid) {
        if (!StringUtil.isEmpty(uid)) {
            if (taskStates.containsKey(uid)) taskStates.remove(uid);
        }
    }

    /** 
     * 判断对象是否存在
     * 
     * @param uid 对象标识，如文件路径或网址
     */
    public final static synchronized boolean isTask(String uid) {
        if (!StringUtil.isEmpty(uid)) {
            // Only addTask writes to the map, and it always stores 6, so this returns true exactly
            // for ids that were added and not yet removed.
            if (taskStates.containsKey(uid)) return taskStates.get(uid) == 6;
        }
        return false;
    }
}
