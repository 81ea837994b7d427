/*
 * Obtains a DRM token for a whole book or for one chapter and saves it to disk, downloading the
 * chapter epub first when needed. When built from a DownloadInfo with the chapter file missing,
 * markRunning starts a DownloadTask whose DrmTokenDownloadListener calls requestToken once the
 * download ends. Otherwise requestToken runs directly. The POST reply reaches DrmTokenCallback,
 * which calls parseResponse and then complete() or fail(). errorCode, errorMessage and msgType are
 * shared state that fail() reports in a DrmResultInfo.
 */
package app.eltetro;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.core.valviVio.bean.DownloadInfo;
import com.torbedor.iReader.core.valviVio.bean.DrmResultInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.STR;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CachingHttpTask;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * 获取DRM token
 */
public class DrmTokenTask extends EpubTask {

    /**
     * When true, the request sends the type saved with the previous token; otherwise it sends type
     * 0.
     */
    private boolean typeFromFile;
    protected int bookId;
    /**
     * The value -9527 marks a book-level request; see isChapter.
     */
    int chapterId;

    /**
     * Set to true only by the first constructor. When false, an existing chapter token file
     * satisfies the task without a request.
     */
    boolean forceNetwork;
    String errorMessage;
    int errorCode;
    private int msgType; // token类型

    /**
     * Set only when the chapter epub still has to be downloaded; null means the task goes straight
     * to the token request.
     */
    private DownloadTask downloadTask;
    private String chapPathName;

    private CachingHttpTask request;

    final private String tokenKey = "token";
    final private String msgTypeKey = "msgtype";
    final private String bookIdKey = "bookId";
    final private String devIdKey = "devId";
    final private String userNameKey = "usrName";
    final private String chapterIdKey = "chapterId";
    final private String typeKey = "type";
    final private String fidKey = "fid";

    public DrmTokenTask(int bookId, int chapterId, boolean typeFromFile) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.typeFromFile = typeFromFile;
        // Forced requests always go to the network, even when a token file already exists.
        forceNetwork = true;

        /* 请求前,刷新帐户状态 */
        AccountBase.refreshAccountState();
    }

    public DrmTokenTask(DownloadInfo info) {
        bookId = info.bookId;
        chapterId = info.chapterId;
        chapPathName = PATH.getValviVioChapPathName(bookId, chapterId);

        if (!FILE.isExist(chapPathName)) {
            // This download has CDN switching enabled and its file type fixed to epub.
            downloadTask = new DownloadTask(bookId, info.downloadUrl, chapPathName, true, "epub");
            downloadTask.addObserver(new DrmTokenDownloadListener(this, info));
        }
    }

    @Override
    public String getTaskKey() {
        return "DrmTokenTask_" + bookId + "_" + chapterId;
    }

    @Override
    protected int getTaskType() {
        return bookId;
    }

    @Override
    public void markRunning() {
        super.markRunning();

        int netType = Device.getNetType();
        if (netType == -1) {
            reportFailure("HTTP.NET_TYPE_INVALID");
            return;
        }

        if (downloadTask != null) {
            // The download runs first and its listener calls requestToken, so this run stops here.
            downloadTask.markRunning();
            return;
        }

        requestToken();
    }

    final void requestToken() {
        // A chapter token already on disk ends the task without a request unless forceNetwork is
        // set. Book-level tokens are always requested.
        if (isChapter() && !forceNetwork && FILE.isExist(DrmFilePaths.getValviVioFilePath(bookId, chapterId))) {
            complete();
            return;
        }

        String requestUrl = this.isChapter() ? URL.URL_DRM_CHAP_TOKEN_DOWNLOAD : URL.URL_DRM_TOKEN_DOWNLOAD;
        Map<String, String> mPs = buildParams();

        request = new CachingHttpTask(new DrmTokenCallback(this));
        request.post(URL.appendURLParamNoSign(requestUrl), mPs);
    }

    @Override
    public void fail() {
        setChanged();
        notifyObservers(false, new DrmResultInfo(errorCode, errorMessage, bookId, chapterId, msgType));
    }

    private final Map<String, String> buildParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put(bookIdKey, String.valueOf(bookId));
        if (isChapter())
            params.put(chapterIdKey, String.valueOf(chapterId));
        params.put(devIdKey, Util.urlEncode(DeviceInfor.getDeviceId()));
        params.put(userNameKey, Account.getInstance().getUserName());
        AccountBase.signWithHash(params);
        // readMsgType also stores the type in msgType, which fail() later reports. Without
        // typeFromFile the field keeps its previous value.
        params.put(typeKey, String.valueOf(typeFromFile ? readMsgType() : 0));
        // Added after signing, like type, so neither is in the map that signWithHash sees.
        params.put(fidKey, String.valueOf(41));
        return params;
    }

    final boolean isChapter() {
        // Any id other than -9527, including 0 and negative ids, counts as a chapter.
        return -9527 != chapterId;
    }

    boolean parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Stored before the branch, so fail() reports the server's code even when later
            // parsing fails. A missing code reads as 0.
            errorCode = jsonObject.optInt("code");
            if (0 == errorCode) {
                int type;
                String token;
                JSONObject jsonBody = jsonObject.optJSONObject("body");

                if (isChapter()) {
                    // Only the first body entry is used. An empty body yields an empty token,
                    // which is rejected below.
                    if (jsonBody.keys() == null || !jsonBody.keys().hasNext()) {
                        token = "";
                        type = 0;
                    } else {
                        String key = (String) jsonBody.keys().next();
                        JSONObject tokenJSON = (JSONObject) jsonBody.opt(key);
                        token = tokenJSON.optString(tokenKey);
                        type = tokenJSON.optInt(typeKey);
                    }
                } else {
                    token = jsonBody.optString(tokenKey);
                    // Book-level replies carry the token in body but the type on the top-level
                    // object.
                    type = jsonObject.optInt(typeKey);
                }

                if (STR.isEmpty(token)) {
                    errorMessage = "on parseDRMTokenType:: STR.isEmptyNull(token)=true";
                    return false;
                }

                boolean writeOk = writeDrmFile(token, type);
                if (!writeOk) {
                    // Keeps the write error set by writeDrmFile and adds the result of
                    // Util.testWriteFile.
                    errorMessage = "on parseDRMTokenType:: writeDrmFile fail ; " + Util.testWriteFile() + " ; token=" + token + " ; mErrorMessage=" + errorMessage;
                }
                return writeOk;
            } else {
                errorMessage = jsonObject.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "on parseDRMTokenType catch::" + e.getMessage() + " ; json=" + response;
            // The message embeds the whole reply, so it is capped at 1000 characters.
            if (errorMessage.length() > 1000)
                errorMessage = errorMessage.substring(0, 1000);
        }

        return false;
    }

    /**
     * Holds one lock object per book and chapter pair, created on first use and kept until
     * clearLocks.
     */
    private static ArrayMap<String, Object> syncLocks = new ArrayMap<String, Object>();

    /**
     * Returns the same object for the same pair: (12, 3) always maps to key "12_3". Returns null
     * for a non-positive book id or a negative chapter id, which includes book-level tasks whose
     * chapterId is -9527. Callers write unlocked on null.
     */
    public static Object lockFor(int bookId, int chapterId) {
        Object oLock = null;
        if (bookId > 0 && chapterId >= 0) {
            String key = Integer.toString(bookId) + "_" + Integer.toString(chapterId);
            synchronized (syncLocks) {
                oLock = syncLocks.get(key);
                if (oLock == null) {
                    oLock = new Object();
                    syncLocks.put(key, oLock);
                }
            }
        }
        return oLock;
    }

    /**
     * After clearing, the next lockFor call for a pair creates a new object, so code still holding
     * the old one no longer excludes new callers.
     */
    public static void clearLocks() {
        synchronized (syncLocks) {
            syncLocks.clear();
        }
    }

    /**
     * Writes the decoded token and a JSON record of token and type. For chapters it creates the
     * parent directories first; book-level paths get none.
     */
    private boolean writeDrmFile(String token, int type) {
        boolean success = false;
        try {
            boolean isChapter = this.isChapter();
            String filePath;

            if (isChapter) {
                filePath = DrmFilePaths.getValviVioFilePath(bookId, chapterId);
                createDir(filePath);
            } else {
                filePath = DrmFilePaths.getDrmFilePath(bookId);
            }

            JSONObject tokenJSON = new JSONObject();
            tokenJSON.putOpt(tokenKey, token);
            tokenJSON.putOpt(msgTypeKey, type);
            String next;

            if (isChapter)
                next = DrmFilePaths.getValviVioNextFilePath(bookId, chapterId);
            else
                next = DrmFilePaths.getDrmNextFilePath(bookId);

            if (isChapter) {
                createDir(next);
            }

            String error;
            Object oLock = lockFor(bookId, chapterId);
            if (oLock != null) {
                synchronized (oLock) {
                    // Only the token write's error decides success; the result of the second write
                    // is not checked.
                    error = FILE.writeFileReturnError(BASE64.decode(token), filePath);
                    FILE.writeFile(tokenJSON.toString().getBytes(), next);
                }
            } else {
                error = FILE.writeFileReturnError(BASE64.decode(token), filePath);
                FILE.writeFile(tokenJSON.toString().getBytes(), next);
            }

            success = STR.isEmpty(error);
            if (!success)
                errorMessage = "writeFileReturnError=" + error;
        } catch (Exception e) {
            // Any exception is reported to the crash handler and becomes a false result, with its
            // message kept in errorMessage.
            if (e != null) {
                CrashHandler.throwCustomCrash(e);
                e.printStackTrace();
            }
            LOG.E("DRM", "writeDrmFile");
            errorMessage = "writeDrmFile=" + e.getMessage();
        }
        return success;
    }

    private void createDir(String next) {
        // A path without a separator makes substring throw, and writeDrmFile catches that and
        // treats it as a failure.
        String parentNext = next.substring(0, next.lastIndexOf(File.separator));
        FILE.createDir(parentNext);
    }

    // 读取上次保存的token类型
    private int readMsgType() {
        // Reset first, so a missing or unreadable record yields type 0.
        msgType = 0;
        String path;
        if (isChapter())
            path = DrmFilePaths.getValviVioNextFilePath(bookId, chapterId);
        else
            path = DrmFilePaths.getDrmNextFilePath(bookId);

        if (FILE.isExist(path)) {
            String nextFileJSON = FILE.read(path);
            try {
                JSONObject json = (JSONObject) new JSONTokener(nextFileJSON).nextValue();
                msgType = json.optInt(msgTypeKey);
            } catch (Exception e) {
                LOG.E("DRM", "getDrmMsgType");
            }
        }
        return msgType;
    }

    @Override
    public void markFailed() {
        super.markFailed();

        if (downloadTask != null) {
            // Failing the pending download cancels its transfer.
            downloadTask.markFailed();
        }

        // A pending request is cancelled and reported once as failure code -1. Clearing request
        // stops a second markFailed from reporting again.
        if (request != null) {
            request.cancel();
            errorCode = -1;
            errorMessage = "取消网络请求";
            fail();
            request = null;
        }
    }

    @Override
    public void markDone() {
        super.markDone();
        if (downloadTask != null) {
            // Marking the download done pauses its transfer, so resume() can restart it.
            downloadTask.markDone();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (downloadTask != null) {
            downloadTask.resume();
        }
    }

}
