/*
 * Posts one set of chapter votes for a book and reacts to the server's answer. postVotes keeps the
 * vote JSON and sends it as a form body; TalreRioSubmitListener then calls saveVotesToDb on
 * failure or deleteVotesFromDb on success, both of which reparse that same JSON. type decides how
 * the pending table is touched: a single vote is added or removed, while a batch, which
 * uploadPendingVotes builds from pending entries, is only removed.
 */
package app.talrerio;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的结果处理
 */
public class TalreRioSubmitter {


    /**
     * 单章
     */
    public static final int TYPE_SINGLE = 1;

    /**
     * 合并章节
     */
    public static final int TYPE_BATCH = 2;

    private String bookId;

    private int type;

    /**
     * Vote JSON passed to postVotes, read again by both callbacks.
     */
    private String responseJson;

    public TalreRioSubmitter(final String bookId, int type) {
        this.bookId = bookId;
        this.type = type;
    }

    private HttpEventListener callback = new TalreRioSubmitListener(this);

    /**
     * 上传点赞信息
     * <p>
     * {"1":"-1"}
     * {"2":"1"}
     */
    public void postVotes(String body) {
        // Stored before the bookId check, so it is set even when nothing is posted.
        this.responseJson = body;
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        CacheHttpChannel channel = new CacheHttpChannel();
        channel.setOnHttpEventListener(callback);
        // Body bytes use the platform default charset.
        channel.postUncompressed(buildUrl(bookId), buildPostBody().getBytes());
    }

    final void saveVotesToDb() {
        if (TextUtils.isEmpty(responseJson)) {
            return;
        }
        switch (type) {
            case TYPE_SINGLE:
                VoteDao.clearAll();
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String status = jsonObject.optString(key);
                        VoteDao.saveVote(bookId, key, status);
                    }
                } catch (JSONException e) {


                }
                break;
            // Batch entries already sit in the pending table, so a failure writes nothing.
            case TYPE_BATCH:
                break;

        }

    }

    final void deleteVotesFromDb() {
        if (TextUtils.isEmpty(responseJson)) {
            return;
        }
        switch (type) {
            case TYPE_SINGLE:
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    Iterator it = jsonObject.keys();
                    // A single body holds one chapter, so only the first key is deleted.
                    if (it.hasNext()) {
                        String key = (String) it.next();
                        VoteDao.deleteVote(bookId, key);
                    }
                } catch (JSONException e) {


                }
                break;
            case TYPE_BATCH:
                try {
                    List<String> chapters = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(responseJson);
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        chapters.add((String) it.next());
                    }
                    VoteDao.deleteChapters(bookId, chapters);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    //----------------------------private------------------------------//


    private String buildPostBody() {
        // Form body votes=<json>&bid=<bookId>, with the JSON placed as is.
        StringBuilder sb = new StringBuilder();
        sb.append("votes=");
        sb.append(responseJson);
        sb.append("&bid=");
        sb.append(bookId);

        return sb.toString();
    }

    private String buildUrl(String bookId) {
        StringBuilder url = new StringBuilder();
        url.append(URL.URL_CHAP_VOTE);
        // bid follows the base URL directly, and the common parameters come last.
        url.append("bid=").append(bookId);
        url.append(URL.getAppendURLParams(url.toString(), true));
        return url.toString();
    }
}
