/*
 * Keeps one ZipUtil-compressed UTF-8 JSON record per task id in the backup directory. The file
 * name is the app key hash, then the user key, then "_" and the task id, so records are separate
 * per install source and per user and device. readFile and writeFile are synchronized. readData,
 * refreshPreTime and updateData read, modify and rewrite the same keys that ChannelTask.buildJson
 * writes. listBackupFiles returns the current user's records and deletes records of other users
 * under the same app hash.
 */
package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Deals with the backup file.
 *
 */
public class BackupCache {
    private static BackupCache mInstance;

    private BackupCache() {
    }

    /**
     * Lazily creates the singleton. The second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static BackupCache getInstance() {
        if (mInstance == null) {
            synchronized (BackupCache.class) {
                if (mInstance == null) {
                    mInstance = new BackupCache();
                }
            }
        }
        return mInstance;
    }

    /**
     * For example, with hash H, user name u1, device D and task 6, the path is backupDir + "H" +
     * "u1&D_6".
     */
    public String getFilePath(String taskId) {
        return PATH.getBackupDir() + appKeyHash + userKey() + "_" + taskId;
    }

    /**
     * Lists the backup files of the current user in the cache directory.
     *
     * @return backup file list, or null if the backup dir does not exist or cannot be listed
     */
    public synchronized List<File> listBackupFiles() {
        File homeFiles = new File(PATH.getBackupDir());
        String userKey = userKey();
        ArrayList<File> filteredfile = new ArrayList<File>();
        if (homeFiles.exists()) {
            // The filter does not delete anything while listing. It only records rejected files
            // (same app hash, different user key) in filteredfile, and those files are deleted
            // after listing ends.
            File[] sfiles = homeFiles.listFiles(new BackupFileFilter(this, userKey, filteredfile));
            // delete the files rejected by the filter
            int size = filteredfile.size();
            for (int i = 0; i < size; i++) {
                File fs = filteredfile.get(i);
                if (fs.exists()) {
                    fs.delete();
                }
            }
            filteredfile.clear();
            if (sfiles != null) {
                // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from
                // it.
                return Arrays.asList(sfiles);
            }
        }
        return null;
    }

    /***
     * params json string data param
     *
     * @param taskId request taskid
     * @return data string
     */
    public String readData(String taskId) {
        // Returns "" when the file is missing, empty or unreadable, when it is not valid JSON, or
        // when it has no data key.
        String realData = "";
        String json = readFile(taskId);
        if (StringUtil.isEmpty(json)) {
            return realData;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            realData = jsonObj.optString(AlarmChannel.KEY_DATA, "");
        } catch (Exception e) {
        }
        return realData;
    }

    /**
     * refresh pre time
     *
     * @param taskId request taskid
     */
    public void refreshPreTime(String taskId) {
        // Rewrites the record with every field kept and preTime set to now. If any of task,
        // version, interval, flag or data is missing, a get call throws, the exception is
        // swallowed, and the file stays unchanged.
        String json = readFile(taskId);
        if (StringUtil.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonParam = new JSONObject(json);
            int task = jsonParam.getInt(AlarmChannel.KEY_TASK);
            String version = jsonParam.getString(AlarmChannel.KEY_VERSION);
            long interval = jsonParam.getLong(AlarmChannel.KEY_INTERVAL);
            String flag = jsonParam.getString(AlarmChannel.KEY_FLAG);
            String data = jsonParam.getString(AlarmChannel.KEY_DATA);

            JSONObject temp = new JSONObject();
            temp.put(AlarmChannel.KEY_TASK, task);
            temp.put(AlarmChannel.KEY_INTERVAL, interval);
            temp.put(AlarmChannel.KEY_VERSION, version);
            temp.put(AlarmChannel.KEY_PRE_TIME, System.currentTimeMillis());
            temp.put(AlarmChannel.KEY_FLAG, flag);
            temp.put(AlarmChannel.KEY_DATA, data);

            writeFile(taskId, temp.toString());
        } catch (Exception e) {
        }
    }

    /**
     * update string data param
     *
     * @param taskId request taskid
     * @param data   data string
     */
    public void updateData(String taskId, String data) {
        // Replaces only the data field. A missing preTime falls back to the current time, while a
        // missing task, version, interval or flag makes the whole update silently do nothing.
        String json = readFile(taskId);
        if (StringUtil.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonParam = new JSONObject(json);
            int task = jsonParam.getInt(AlarmChannel.KEY_TASK);
            String version = jsonParam.getString(AlarmChannel.KEY_VERSION);
            long interval = jsonParam.getLong(AlarmChannel.KEY_INTERVAL);
            long preTime = jsonParam.optLong(AlarmChannel.KEY_PRE_TIME, System.currentTimeMillis());
            String flag = jsonParam.getString(AlarmChannel.KEY_FLAG);

            JSONObject temp = new JSONObject();
            temp.put(AlarmChannel.KEY_TASK, task);
            temp.put(AlarmChannel.KEY_INTERVAL, interval);
            temp.put(AlarmChannel.KEY_VERSION, version);
            temp.put(AlarmChannel.KEY_PRE_TIME, preTime);
            temp.put(AlarmChannel.KEY_FLAG, flag);
            temp.put(AlarmChannel.KEY_DATA, data);

            writeFile(taskId, temp.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Reads the whole file into memory in 4 KB chunks and unzips it. An empty file yields ""
     * without calling unzip. Any failure deletes the file, so a corrupt record is not read again.
     */
    public synchronized String readFile(String taskId) {
        String realData = "";
        String path = getFilePath(taskId);
        File file = new File(path);
        BufferedInputStream bais = null;
        ByteArrayOutputStream baos = null;
        try {
            if (file.exists()) {
                byte[] buffer = new byte[4096];
                int len;
                bais = new BufferedInputStream(new FileInputStream(file));
                baos = new ByteArrayOutputStream();
                while ((len = bais.read(buffer, 0, buffer.length)) > 0) {
                    baos.write(buffer, 0, len);
                }
                if (baos.size() > 0) {
                    byte[] unzip = ZipUtil.unzip(baos.toByteArray());
                    realData = new String(unzip, "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
            realData = "";
        } finally {
            FILE.close(bais);
            FILE.close(baos);
        }
        return realData;
    }

    /**
     * Empty data returns early and keeps any existing file. Otherwise the old file is deleted and
     * a new one is created and written. If any step throws, the file is removed, so no
     * half-written record remains.
     */
    public synchronized void writeFile(String taskId, String data) {
        if (StringUtil.isEmpty(data)) {
            return;
        }
        String path = getFilePath(taskId);
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            byte[] zip = ZipUtil.zip(data.getBytes("UTF-8"));
            if (file.exists()) {
                file.delete();
            }
            // If createNewFile returns false, nothing is written and no error is raised.
            if (file.createNewFile()) {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bos.write(zip);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } finally {
            FILE.close(bos);
        }
    }

    /**
     * A null or empty user name becomes "", so the key for a logged-out session is "&" plus the
     * device id. This key sets both the file names and the filter prefix in listBackupFiles.
     */
    private final static String userKey() {
        String userName = Account.getInstance().getUserName();
        if (StringUtil.isEmpty(userName)) {
            userName = "";
        }
        userName = userName + "&" + Device.deviceId;
        return userName;
    }

    /**
     * Computed once, when the class is initialized, as the MD5 of the install source name. Every
     * path and every filter check uses this one value.
     */
    static final String appKeyHash = computeAppKeyHash();

    private final static String computeAppKeyHash() {
        String srcName = ApkInstallChecker.getSourceName(APP.getAppContext());
        return MD5.getMD5(srcName);
    }

    /**
     * Returns true when the file was already absent or was deleted, and false only when deletion
     * failed.
     */
    public boolean deleteCache(String tag) {
        String path = getInstance().getFilePath(tag);
        File file = new File(path);
        if (!file.exists() || file.delete()) {
            return true;
        } else {
            return false;
        }
    }
}
