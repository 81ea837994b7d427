/*
 * Checks one locally stored book against the cloud and parses the reply. doRequest loads a
 * BookSnapshot for itemId and sends its highlight, idea and bookmark version lists, each with an
 * MD5 of that list's JSON. It keeps the snapshot in bookMap under its book key.
 * RestoreTaskListener sends events 5 and 6 to parseResponse. On status "0" with a res.bookbase
 * object, parseResponse passes bookMap, res, the ebk flag and the LayoutCore to BookSyncParser and
 * returns its single syncData through callback.onSuccess. Subclasses reuse post and parseResponse
 * with their own requests.
 */
package app.cloud;

import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.cloud3.vo.BookSnapshot;
import com.torbedor.iReader.cloud3.vo.VersionCheckRequest;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 云端同步任务的实现
 */
class CloudRestoreTask extends CloudTask {

    /**
     * Filled in doRequest and read by BookSyncParser when the reply arrives, so it must be set
     * before post is called.
     */
    protected LinkedHashMap<String, BookSnapshot> bookMap;
    /**
     * Only the five-argument constructor sets this; the three-argument one leaves it 0.
     */
    public long itemId;
    /**
     * Passed through to BookSyncParser; it is null when the three-argument constructor is used.
     */
    private LayoutCore layoutCore;

    /**
     * @param url        请求地址
     * @param userName   用户名
     * @param token      用户凭证
     */
    protected CloudRestoreTask(String url, String userName, String token) {
        super(null, userName, token, url);
    }


    protected CloudRestoreTask(LayoutCore layoutCore, long itemId, String url, String userName, String token) {
        super(null, userName, token, url);
        this.itemId = itemId;
        this.layoutCore = layoutCore;
    }

    @Override
    protected void doRequest() {
        bookMap = new LinkedHashMap<String, BookSnapshot>();
        try {
            VersionCheckRequest request = new VersionCheckRequest();
            request.userName = userName;
            request.rights = token;

            BookSnapshot snapshot = new BookSnapshot(itemId);

            // load data
            if (snapshot.load()) {
                VersionCheckRequest.BookVersionList versionList = new VersionCheckRequest.BookVersionList();
                versionList.bookId = String.valueOf(snapshot.bookKey);
                versionList.notesVerList = snapshot.getHighLightNotes();
                versionList.scaleNotesVerList = snapshot.getIdeaNotes();
                versionList.bookmarksVerList = snapshot.getBookMarkNotes();
                // Each digest covers only its own list's JSON, so a change in one kind of note
                // changes only that digest.
                versionList.notesMd5 = MD5.getMD5(versionList.toVerListJson(
                        versionList.notesVerList).toString());
                versionList.scaleNotesMd5 = MD5.getMD5(versionList
                        .toVerListJson(versionList.scaleNotesVerList)
                        .toString());
                versionList.bookmarksMd5 = MD5.getMD5(versionList
                        .toVerListJson(versionList.bookmarksVerList)
                        .toString());
                request.versionList = versionList;

                bookMap.put(snapshot.bookKey, snapshot);
            }

            String json = request.getJSONObject().toString();
            LOG.I("Cloud", "Restore:" + request.getJSONObject().toString());
            post(json);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing for a null or empty string. Encoding or compression failures are swallowed, so
     * no request is sent and no callback runs.
     */
    protected void post(String json) {
        if (!StringUtil.isEmpty(json)) {
            try {
                byte[] buffer = ZipUtil.compress(json.getBytes("UTF-8"));
                httpClient.setEventListener(new RestoreTaskListener(this));
                httpClient.postUncompressed(url, buffer);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports failures only through onError, passing the code it is given.
     */
    protected void notifyResult(int eventCode) {
        if (callback != null)
            callback.onError(eventCode);
    }

    protected void parseResponse(Object result) {
        // 根据startTime判断当前任务是否还有效.
        if (!isCancelled()) {
            // Runs outside the try block, so an exception from decompression is not caught in this
            // method.
            byte[] data = ZipUtil.decompress((byte[]) result);
            // Failures after decompression only print a stack trace; no callback is called.
            try {
                String responseString = new String(data, "UTF-8");
                JSONObject rootObject = new JSONObject(responseString);
                String status = rootObject.optString("status", "");
                if (status.equals("0")) {
                    ArrayList<BookAnnotations> syncDatas = new ArrayList<BookAnnotations>();
                    JSONObject objectRes = rootObject.optJSONObject("res");
                    // True only when fromType is exactly "ebk".
                    boolean fromEbk = "ebk"
                            .equals(rootObject.optString("fromType"));
                    // A success status without res.bookbase is treated as a failure and reported
                    // with onError(0).
                    if (objectRes == null || objectRes.optJSONObject("bookbase") == null) {
                        notifyResult(0);
                        return;
                    }

                    BookSyncParser parser = new BookSyncParser();
                    parser.parseBook(bookMap,objectRes, fromEbk,layoutCore);
                    // The list handed to onSuccess always holds exactly one entry.
                    syncDatas.add(parser.syncData);

                    if (callback != null) {
                        callback.onSuccess(syncDatas);
                    }
                } else {
                    notifyResult(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
