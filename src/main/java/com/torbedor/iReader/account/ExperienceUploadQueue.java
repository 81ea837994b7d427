/*
 * Stores each reading session as one JSON line in the local stat file and later turns that file
 * into a single upload document. buildUploadPayload reads the lines back, merges the records that
 * share a book name in the order they first appear, and wraps them with the stored order id and
 * the user name.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queue of reading records waiting to be uploaded.
 * Appends records to a local file and builds the upload payload from them.
 */
public final class ExperienceUploadQueue {

    public String userName;
    /**
     * Read from preferences here, and read again when the payload is built.
     */
    public String orderId;

    public ExperienceUploadQueue(String userName) {
        this.userName = userName;
        orderId = SPHelperTemp.getInstance().getString("Exp_Syn_Date_OrderId", "");
    }

    /**
     * Each call writes one record holding a single read action, as a line ending in "\r\n". Any
     * I/O error is caught and the record is not written.
     */
    public void appendRecord(String name, String id, String category, String status, long start, long end) {
        BookReadRecord item = new BookReadRecord(id, name, category, status);
        item.addReadAction(start, end);
        JSONObject json = item.toJson();
        if (json == null) {
            return;
        }
        String data = json.toString();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            data = data + "\r\n";
            File file = new File(AccountStatConstants.statFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            RandomAccessFile rw = new RandomAccessFile(AccountStatConstants.statFilePath, "rw");
            // Seeking to the current length makes the write an append.
            rw.seek(file.length());
            rw.write(data.getBytes("UTF-8"));
            rw.close();
        } catch (Exception e) {
        }
    }

    public String buildUploadPayload() {
        String uploadData = "";
        try {
            File file = new File(AccountStatConstants.statFilePath);
            if (!file.exists()) {
                return uploadData;
            }

            BufferedReader reader = new BufferedReader(new FileReader(file));
            String json = null;
            Map<String, BookReadRecord> reminfoMap = new LinkedHashMap<String, BookReadRecord>();
            // readLine removes the line ending; an empty line stops reading, so lines after it are
            // not read.
            while ((json = reader.readLine()) != null) {
                if (TextUtils.isEmpty(json)) {
                    break;
                }
                BookReadRecord item = new BookReadRecord();
                if (item.parseFromJson(new JSONObject(json))) {
                    // Records for the same book are merged: for example, two lines for one book
                    // with endFlag "0" and then "1" give one record with endFlag "1" and the
                    // actions of both lines. A flag of "1" is never changed back.
                    if (reminfoMap.containsKey(item.bookName)) {
                        BookReadRecord temp = reminfoMap.get(item.bookName);
                        if (item.endFlag.equals("1")) {
                            temp.endFlag = item.endFlag;
                        }
                        temp.addReadActions(item.readActions);
                    } else {
                        reminfoMap.put(item.bookName, item);
                    }
                }
            }
            reader.close();

            // Read again so that a value stored after construction, such as the reset in
            // parseUploadResult, is used.
            orderId = SPHelperTemp.getInstance().getString("Exp_Syn_Date_OrderId", "");

            // An empty result tells UploadTask that there is nothing to upload.
            if ((reminfoMap == null ? 0 : reminfoMap.size()) == 0 || TextUtils.isEmpty(userName))
                return "";

            JSONObject uploadObj = new JSONObject();
            uploadObj.put("orderId", orderId);
            uploadObj.put("userName", userName);

            JSONArray uploadArray = new JSONArray();

            for (Map.Entry<String, BookReadRecord> item : reminfoMap.entrySet()) {
                uploadArray.put(item.getValue().toJson());
            }

            uploadObj.put("uploadItems", uploadArray);
            uploadData = uploadObj.toString();
        } catch (Throwable e) {

        }

        return uploadData;
    }

}
