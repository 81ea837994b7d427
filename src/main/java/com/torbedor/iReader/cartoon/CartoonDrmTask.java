/*
 * Fetches a DRM token for one cartoon chapter and blocks the calling thread until a callback
 * stores the outcome in the shared DrmState. requestTokenFromServer posts signed parameters.
 * TokenNetCallback passes the response body to parseTokenResponse, which writes the decoded token
 * and its message type to per-chapter files, and then calls setResult, whose notify wakes
 * waitForResult. requestDrm uses the same wait around DRMHelper's timestamp request, with
 * DrmResultListener setting the result. The DrmState must hold status -1 before a request, or
 * waitForResult returns at once.
 */
package com.torbedor.iReader.cartoon;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CartoonDrmTask {
    public static final int TYPE_DEFAULT = 1;
    public static final String KEY_TOKEN = "token";
    public static final String KEY_MSG_TYPE = "msgtype";
    private static final String KEY_BOOK_ID = "bookId";
    private static final String KEY_CHAPTER_ID = "chapterId";
    private static final String KEY_DEV_ID = "devId";
    private static final String KEY_USR_NAME = "usrName";
    private static final String KEY_TYPE = "type";
    private static final String KEY_FID = "fid";
    private String bookId;
    private int chapterId;
    private boolean withMsgType;
    /**
     * Shared with the caller, which reads status, code, message and msgType once the request
     * method returns.
     */
    public DrmState drmState;
    private com.torbedor.net.CachingHttpTask httpTask;
    String errorMsg;
    int errorCode;
    int msgType;

    public CartoonDrmTask(String str, int i, boolean z, DrmState drmState) {
        this.bookId = str;
        this.chapterId = i;
        this.withMsgType = z;
        this.drmState = drmState;
    }

    public void requestDrm() {
        DRMHelper dRMHelper = new DRMHelper();
        dRMHelper.setCallback(new DrmResultListener(this));
        dRMHelper.requestTimeStamp();
        waitForResult();
    }

    public void requestTokenFromServer() {
        Map<String, String> params = buildParams();
        this.httpTask = new com.torbedor.net.CachingHttpTask(new TokenNetCallback(this));
        this.httpTask.post(URL.appendURLParamNoSign(URL.URL_DRM_TOKEN_CARTOON_DOWNLOAD), params);
        waitForResult();
    }

    private Map<String, String> buildParams() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("bookId", this.bookId);
        arrayMap.put(KEY_CHAPTER_ID, String.valueOf(this.chapterId));
        arrayMap.put(KEY_DEV_ID, Util.urlEncode(DeviceInfor.getDeviceId()));
        arrayMap.put(KEY_USR_NAME, Account.getInstance().getUserName());
        // type and fid are added after signWithHash runs, so they are absent from the map it sees;
        // without withMsgType the type is sent as 0.
        AccountBase.signWithHash(arrayMap);
        arrayMap.put(KEY_TYPE, String.valueOf(this.withMsgType ? readMsgType() : 0));
        arrayMap.put(KEY_FID, String.valueOf(41));
        return arrayMap;
    }

    private int readMsgType() {
        this.msgType = 0;
        // bookId must parse as an int; parseInt runs outside the try, so a non-numeric id throws
        // to the caller.
        String drmNextChapterFilePath = DrmFilePaths.getDrmNextChapterFilePath(Integer.parseInt(this.bookId), this.chapterId);
        if (FILE.isExist(drmNextChapterFilePath)) {
            String read = FILE.read(drmNextChapterFilePath);
            try {
                // The msgtype saved with the last token is reused; a missing file, bad JSON or
                // absent key leaves 0.
                this.msgType = ((JSONObject) new JSONTokener(read).nextValue()).optInt("msgtype");
            } catch (Exception e) {
                LOG.E("CartoonDRM", "getDrmMsgType");
            }
        }
        return this.msgType;
    }

    final String parseTokenResponse(String str) {
        String str2 = null;
        try {
            JSONObject jSONObject = new JSONObject(str);
            this.errorCode = jSONObject.getInt("code");
            // Only code 0 yields a token; any other code keeps the server's msg for the failure
            // result, and a parse error returns null.
            if (this.errorCode == 0) {
                str2 = jSONObject.getJSONObject("body").getString("token");
                saveToken(str2, jSONObject.optInt("type"));
            } else {
                this.errorMsg = jSONObject.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("CartoonDRM", "parseDRMTokenType");
        }
        return str2;
    }

    private boolean saveToken(String str, int i) {
        boolean z;
        try {
            // The token is Base64 text: its decoded bytes go to the chapter's part file, while the
            // original text and the message type go as JSON to the next-chapter file that
            // readMsgType reads later.
            byte[] decode = BASE64.decode(str);
            String drmPartFilePath = DrmFilePaths.getDrmPartFilePath(Integer.parseInt(this.bookId), this.chapterId);
            FILE.writeFile(decode, drmPartFilePath);
            JSONObject jSONObject = new JSONObject();
            jSONObject.putOpt("token", str);
            jSONObject.putOpt("msgtype", Integer.valueOf(i));
            String drmNextChapterFilePath = DrmFilePaths.getDrmNextChapterFilePath(Integer.parseInt(this.bookId), this.chapterId);
            createParentDir(drmNextChapterFilePath);
            FILE.writeFile(jSONObject.toString().getBytes(), drmNextChapterFilePath);
            z = true;
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("CartoonDRM", "writeDrmFile");
            z = false;
        }
        return z;
    }

    private void createParentDir(String str) {
        // Cuts the path at its last separator to get the parent directory.
        FILE.createDir(str.substring(0, str.lastIndexOf(File.separator)));
    }

    final void setResult(int i, int i2, String str) {
        synchronized (this.drmState) {
            this.drmState.status = i;
            this.drmState.code = i2;
            this.drmState.message = str;
            // notify wakes one thread blocked in waitForResult on the same DrmState.
            this.drmState.notify();
        }
    }

    final void setResult(int i, int i2, String str, int i3) {
        synchronized (this.drmState) {
            this.drmState.status = i;
            this.drmState.code = i2;
            this.drmState.message = str;
            this.drmState.msgType = i3;
            this.drmState.notify();
        }
    }

    /** Blocks until a result has been set on the state. */
    private void waitForResult() {
        synchronized (this.drmState) {
            try {
                // If the result was set before this check, status is no longer -1 and the thread
                // does not wait; an interrupt also ends the wait, possibly with status still -1.
                if (this.drmState.status == -1) {
                    this.drmState.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static class DrmState {
        public static final int STATE_CANCELLED = 4;
        public static final int STATE_FAILED = 3;
        public static final int STATE_SUCCESS = 2;
        public static final int STATE_TIMEOUT = 5;
        public static final int STATE_WAITING = 1;
        public int code;
        public String message;
        public int msgType;
        /**
         * -1 means no result yet, and waitForResult waits only while it holds.
         */
        public int status = -1;

        protected void reset() {
            // Call this before reusing the state for another request, so that waitForResult blocks
            // again.
            this.status = -1;
            this.code = -1;
            this.message = "";
            this.msgType = -1;
        }
    }
}
