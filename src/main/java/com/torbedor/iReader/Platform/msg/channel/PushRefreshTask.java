/*
 * Builds a query of message task ids and versions, posts it to the message-task URL, and turns the
 * server's reply entries into channel tasks. The query comes from the first non-empty source,
 * tried in this order: the stored "push_refresh_pull" list, then AlarmChannel's query when no
 * backup files exist, then backed-up tasks that are due plus pending alarm ids. When the id list
 * holds "17", merged plugin versions go with it. TaskListHttpListener passes each reply entry back
 * to buildTaskFromJson. If the version matches the backup, the cached file is dispatched.
 * Otherwise a new ChannelTask is built.
 */
package com.torbedor.iReader.Platform.msg.channel;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import app.plugin.PluginConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel task that asks the server which message tasks need refreshing and hands each reply entry
 * back through TaskListHttpListener. It is repeatable, so every run rebuilds its query from the
 * backup cache and stored refresh list.
 */
public class PushRefreshTask extends ChannelTask {

    /**
     * Post Request
     */
    private CacheHttpChannel request;
    /**
     * Sent as the "oldUsr" request parameter on every run, exactly as passed to the constructor.
     */
    private String oldUserId;

    public PushRefreshTask(int taskId, String oldUserId) {
        super(taskId);
        this.oldUserId = oldUserId;
        // Marked repeatable, so each run calls execute again and rebuilds the query from current
        // state.
        repeatable = true;
    }

    @Override
    public void execute() {

        byte[] data = null;

        try {

            // An empty result means nothing is due or requested, so no request is made at all.
            String params = buildTaskParams();

            if (StringUtil.isEmpty(params)) {
                return;
            }

            // oldUserParam starts with "&", so it always follows the tasks and versions parameters.
            params = params + oldUserParam();

            LOG.I("LOG", "Execute:" + params);

            request = new CacheHttpChannel();
            request.setListener(new TaskListHttpListener(this));

            // data is only assigned after request has been created, so a non-null data below also
            // means request is ready to use.
            data = params.getBytes("UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers both an empty query and any exception above, since either leaves data unset.
        if (data == null || data.length == 0) {
            return;
        }

        // For example, package "com.a.b" gives URL_INIT_MSG_TASK + "?package=com.a.b", and
        // appendURLParam then adds its shared parameters.
        StringBuilder sb = new StringBuilder(URL.URL_INIT_MSG_TASK);

        String packageName = APP.getAppContext().getPackageName();
        if (packageName != null) {
            sb.append("?package=" + packageName);
        } else {
            sb.append("?package=");
        }
        // The query string is sent as the raw POST body, not in the URL.
        request.postUncompressed(URL.appendURLParam(sb.toString()), data);
    }

    /**
     * Build Task From Json Object
     *
     * @param msg
     */
    ChannelTask buildTaskFromJson(JSONObject msg) {

        if (msg == null) {
            return null;
        }

        ChannelTask task = null;

        try {
            // Missing fields fall back to defaults. interval is read as an int and widened to
            // long, and route defaults to 0.
            int taskId = msg.optInt("task", 0);
            long interval = msg.optInt("interval", 0);
            String version = msg.optString("version", "");
            // Only "Y" or "y" turns the flag on; a missing flag reads as "N".
            boolean flag = msg.optString("flag", "N").equalsIgnoreCase("Y");
            long preTime = msg.optLong("preTime", 0);
            String param = msg.optString("data", "");
            int route = msg.optInt("route", 0);

            // The backup is keyed by the task id as text. A blank or missing backup skips the
            // comparison and builds a new task.
            String oldVersionContent = BackupCache.getInstance().readFile(
                    String.valueOf(taskId));

            if (!StringUtil.isBlank(oldVersionContent)) {
                JSONObject oldVersionMsg = new JSONObject(oldVersionContent);
                String oldVersion = oldVersionMsg.optString("version", "");
                String oldParam = oldVersionMsg.optString("data", "");

                LOG.I("LOG", "TaskId:" + taskId + " Version:" + oldVersion
                        + " equalsIgnoreCase:"
                        + oldVersion.equalsIgnoreCase(version));

                // When the server version matches the backed-up one, the cached file is reused.
                // Its preTime is refreshed, and the manager gets both the old and new data. Null
                // is returned, so the listener runs no new task.
                if (oldVersion.equalsIgnoreCase(version)) {
                    // version id is same and notify listener
                    BackupCache.getInstance().refreshPreTime(
                            String.valueOf(taskId));

                    ChannelManager.getInstance().dispatchMessage(taskId,
                            version,
                            BackupCache.getInstance().getFilePath(String.valueOf(taskId)),
                            oldParam, param);

                    return task;
                }
            }

            // A new or changed version becomes a fresh task carrying all reply fields.
            task = new ChannelTask(taskId);
            task.setParams(preTime, interval, flag, version, param, route);

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including a malformed backup, yields null, and that entry is
            // skipped.
            task = null;
        }
        return task;
    }

    private String oldUserParam() {
        return "&oldUsr=" + this.oldUserId;
    }

    /**
     * Build Task Params
     *
     * @return
     */
    private String buildTaskParams() {

        // Each backup file name is split on "_", and its second segment is used as the backup key.
        // For example, "x_12" reads backup "12".
        final List<File> fileList = BackupCache.getInstance()
                .listBackupFiles();
        final int fileSize = (fileList == null ? 0 : fileList.size());

        LOG.I("LOG", "FileList:" + fileSize);

        String params = "";

        // The stored refresh list wins outright: it is returned without pending ids or plugin
        // data.
        String taskSend = loadRefreshParams();
        if (!StringUtil.isEmpty(taskSend)) {
            LOG.I("LOG", "force:" + taskSend);
            return taskSend;
        }

        // With no backups at all, the alarm channel supplies the whole query.
        if (fileSize == 0) {
            // Get From Alarm
            LOG.I("LOG", "initTaskIds");
            params = AlarmChannel.buildQueryParams();
            return params;
        }
        // Refresh Mode
        StringBuilder taskIds = new StringBuilder();
        StringBuilder taskVersions = new StringBuilder();

        String[] task = null;
        for (int i = 0; i < fileSize; i++) {
            if ((task = fileList.get(i).getName().split("_")) != null
                    && task.length >= 2) {
                // selectDueTask returns {id, version} only for due tasks, and null otherwise.
                task = selectDueTask(
                        BackupCache.getInstance().readFile(task[1]), task[1]);
                if (task != null && task.length > 1) {
                    taskIds.append(task[0]);
                    taskIds.append(",");
                    // An empty version is sent as "0", keeping ids and versions the same length.
                    taskVersions.append(StringUtil.isEmpty(task[1]) ? "0" : task[1]);
                    taskVersions.append(",");
                }
            }
        }

        // PendingTaskId
        Integer[] pendingTaskId = AlarmChannel.getPendingTaskIds();
        // Pending alarm ids are always added with version "0".
        int size = (pendingTaskId == null ? 0 : pendingTaskId.length);
        for (int i = 0; i < size; i++) {
            taskIds.append(pendingTaskId[i]);
            taskIds.append(",");
            taskVersions.append("0");
            taskVersions.append(",");
        }

        // Remove ,
        int idsLen = taskIds.length();
        int verLen = taskVersions.length();
        // Nothing due and nothing pending means an empty query, and execute then sends nothing.
        if (idsLen == 0 || verLen == 0) {
            return "";
        }
        // Drops the trailing comma, for example "3,5," becomes "3,5".
        taskIds.deleteCharAt(idsLen - 1);
        taskVersions.deleteCharAt(verLen - 1);

        // Plugin versions for task 17
        String p360Params = null;
        try {
            // This is a text search over the joined id list, not a comparison of whole ids.
            if (taskIds.indexOf(String.valueOf(17)) >= 0) {
                // Default plugin versions go in first. An installed plugin then replaces an entry
                // only with a higher version, e.g. default 1.0 and installed 1.2 give 1.2.
                // Installed plugins with no default entry are added.
                Map<String, Double> senderList = new HashMap<String, Double>();
                ConcurrentHashMap<String, PluginConfig> installMap = PluginManager
                        .getInstalledPlugin();
                HashMap<String, Double> defaultMap = PluginManager
                        .getDefaultPlugin();

                if (defaultMap != null) {
                    senderList.putAll(defaultMap);
                }

                if (installMap != null) {
                    String id = null;
                    Double version = null;

                    for (String string : installMap.keySet()) {
                        id = string;
                        version = installMap.get(id).getVersionNumber();
                        if (senderList.containsKey(id)) {
                            if (senderList.get(id) < version) {
                                senderList.put(id, version);
                            }
                        } else {
                            senderList.put(id, version);
                        }
                    }
                }

                if (senderList != null) {
                    JSONObject data = new JSONObject();
                    JSONArray array = new JSONArray();
                    for (Object key : senderList.keySet()) {
                        JSONObject pluginObj = new JSONObject();
                        try {
                            pluginObj.put("id", key);
                            pluginObj.put("version", senderList.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        array.put(pluginObj);
                    }
                    // This produces JSON like {"17":[{"id":...,"version":...}]}, sent as the
                    // "data" parameter.
                    data.put(String.valueOf(17), array);
                    p360Params = data.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        params = buildQueryParams(taskIds.toString(),
                taskVersions.toString(), p360Params);

        return params;
    }

    /**
     * A task is due when its flag is "y", the interval is positive and more than interval seconds
     * have passed since preTime. For example, with interval 3600, a task refreshed at 10:00 is due
     * after 11:00. A task is also due when the alarm channel supports it and the channel manager
     * is disabled.
     */
    private String[] selectDueTask(String content, String fileNum) {
        String[] res = null;
        try {
            JSONObject data = new JSONObject(content);

            int taskId = data.getInt("task");
            String version = data.getString("version");
            long interval = data.getLong("interval");
            // A missing preTime defaults to now, so such a task is never due by elapsed time
            // alone.
            long preTime = data.optLong("preTime", System.currentTimeMillis());
            String forceCheck = data.getString("flag");
            long time = System.currentTimeMillis();

            if ((interval > 0 && time - preTime > interval * 1000 && forceCheck
                    .equalsIgnoreCase("y"))
                    || (AlarmChannel.isSupported(taskId) && ChannelManager
                    .getInstance().isEnabled() == false)) {
                res = new String[2];

                res[0] = String.valueOf(taskId);
                res[1] = String.valueOf(version);
            }
        } catch (Exception e) {
            // A backup that cannot be parsed or lacks a required field is deleted, and null is
            // returned.
            BackupCache.getInstance().deleteCache(fileNum);
        }

        return res;
    }

    /**
     * Reads {"refresh":[{"id":..,"ver":..}]} from preferences; a missing id or ver is sent as "0".
     */
    private String loadRefreshParams() {
        String res = "";
        StringBuilder ids = null;
        StringBuilder versions = null;

        String content = "";
        JSONObject refreshJson = null;
        JSONArray refreshArray = null;

        SPHelperTemp sphelper = SPHelperTemp.getInstance();

        content = sphelper.getString("push_refresh_pull", "");

        int size = 0;

        try {
            // The empty default is not valid JSON, so a missing preference throws here and yields
            // "".
            refreshJson = new JSONObject(content);
            if ((refreshArray = refreshJson.optJSONArray("refresh")) != null) {
                size = (refreshArray == null ? 0 : refreshArray.length());
            }

            ids = new StringBuilder();
            versions = new StringBuilder();

            JSONObject obj = null;
            String id = "";
            String version = "";

            for (int i = 0; i < size; i++) {
                obj = refreshArray.getJSONObject(i);
                id = obj.optString("id", "0");
                version = obj.optString("ver", "0");

                ids.append(id + ",");
                versions.append(version + ",");
            }

            int idsLen = ids.length();
            int verLen = versions.length();
            if (idsLen == 0 || verLen == 0) {
                return "";
            }
            ids.deleteCharAt(idsLen - 1);
            versions.deleteCharAt(verLen - 1);

            res = buildQueryParams(ids.toString(), versions.toString(), null);
        } catch (Exception e) {
            return res;
        }
        return res;
    }

    /**
     * For example, ids "3,5" and versions "2,0" give "tasks=3,5&versions=2,0". "&data=..." is
     * appended only when plugin data is non-empty.
     */
    private String buildQueryParams(String ids, String versions, String params360) {

        if (StringUtil.isEmpty(ids) || StringUtil.isEmpty(versions)) {
            return "";
        }

        StringBuilder params = new StringBuilder();
        params.append("tasks=" + ids);
        params.append("&versions=" + versions);
        if (!TextUtils.isEmpty(params360)) {
            params.append("&data=" + params360);
        }

        return params.toString();
    }
}
