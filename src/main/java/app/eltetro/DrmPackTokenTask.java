/*
 * Fetches DRM tokens for a batch of chapters of one book in a single POST and stores a pair of
 * files for each chapter. markRunning builds signed form parameters and passes the reply to
 * DrmPackTokenCallback, which calls parseResponse and then complete() or fail(). Files are written
 * under the same per-chapter locks that DrmTokenTask.lockFor hands out, so a single-chapter token
 * task for the same chapter does not interleave its writes with these.
 */
package app.eltetro;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CachingHttpTask;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class DrmPackTokenTask extends EpubTask {

    private CachingHttpTask httpTask;
    protected int bookId;
    /**
     * Sent to the server as given; its format is not checked here.
     */
    private String chapterIds;

    private final String tokenKey = "token";
    private final String msgTypeKey = "msgtype";
    private final String bookIdKey = "bookId";
    private final String devIdKey = "devId";
    private final String userNameKey = "usrName";
    private final String chapterIdsKey = "chapterIds";
    private final String fidKey = "fid";

    public DrmPackTokenTask(int bookId, String chapterIds) {
        this.bookId = bookId;
        this.chapterIds = chapterIds;
    }

    @Override
    public String getTaskKey() {
        return "DrmPackTokenTask_" + bookId + "_" + "DRM_" + chapterIds;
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
            // With no network the task fails before any request object is created.
            fail();
            return;
        }

        Map<String, String> mPs = buildParams();
        httpTask = new CachingHttpTask(new DrmPackTokenCallback(this));
        httpTask.post(URL.appendURLParamNoSign(URL.URL_DRM_PACK_TOKEN_DOWNLOAD), mPs);
    }

    private final Map<String, String> buildParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put(bookIdKey, String.valueOf(bookId));
        params.put(devIdKey, Util.urlEncode(DeviceInfor.getDeviceId()));
        params.put(chapterIdsKey, String.valueOf(chapterIds));
        params.put(userNameKey, Account.getInstance().getUserName());
        // fid is added after signing, so it is absent from the map when signWithHash runs.
        AccountBase.signWithHash(params);
        params.put(fidKey, String.valueOf(41));
        return params;
    }

    boolean parseResponse(String response) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing code reads as 0 and is accepted.
            if (0 == jsonObject.optInt("code")) {
                JSONObject jsonBody = jsonObject.optJSONObject("body");
                // Each body key names one chapter. A missing body throws here and leaves success
                // false.
                Iterator<String> keys = jsonBody.keys();
                createDirs();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    JSONObject tokenJSON = (JSONObject) jsonBody.opt(key);

                    // The chapter id is the text after the last underscore: key "77_15" gives 15,
                    // and a key with no underscore is parsed whole. A suffix that is not a number
                    // throws and aborts the rest of the loop.
                    String chapStr = key.substring(key.lastIndexOf("_") + 1, key.length());
                    int chapterId = Integer.parseInt(chapStr);

                    writeDrmFile(chapterId, tokenJSON.optString(tokenKey), tokenJSON.optInt("type"));
                }

                // Reached only when every key was parsed. Write errors inside writeDrmFile are
                // only logged and do not change this result.
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("DRM_PACK", "parseDRMPackToken: " + e.getMessage());
        }

        return success;
    }

    private void writeDrmFile(int chapterId, String token, int type) {
        try {
            // Each chapter gets two files: the Base64-decoded token, and a JSON record of token
            // and type that DrmTokenTask.readMsgType reads back.
            String filePath = DrmFilePaths.getValviVioFilePath(bookId, chapterId);
            JSONObject tokenJSON = new JSONObject();
            tokenJSON.putOpt(tokenKey, token);
            tokenJSON.putOpt(msgTypeKey, type);
            String next = DrmFilePaths.getValviVioNextFilePath(bookId, chapterId);

            Object oLock = DrmTokenTask.lockFor(bookId, chapterId);
            // lockFor returns null for a non-positive book id or a negative chapter id, and the
            // writes then run unlocked.
            if (oLock != null) {
                synchronized (oLock) {
                    FILE.writeFile(BASE64.decode(token), filePath);
                    FILE.writeFile(tokenJSON.toString().getBytes(), next);
                }
            } else {
                FILE.writeFile(BASE64.decode(token), filePath);
                FILE.writeFile(tokenJSON.toString().getBytes(), next);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("DRM_PACK", "writeDrmFile");
        }
    }

    private void createDirs() {
        // 创建token文件所在目录
        String path = DrmFilePaths.getValviVioFilePath(bookId, 0);
        // Only the parent directories of the chapter-0 paths are created. Chapter files written
        // later do not create directories of their own.
        String parent = path.substring(0, path.lastIndexOf(File.separator));
        FILE.createDir(parent);

        // 创建记录token类型的配置文件所在目录
        String nextPath = DrmFilePaths.getValviVioNextFilePath(bookId, 0);
        String parentNext = nextPath.substring(0, nextPath.lastIndexOf(File.separator));
        FILE.createDir(parentNext);
    }
}
