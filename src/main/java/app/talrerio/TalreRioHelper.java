/*
 * Static helpers behind the vote feature. applyServerVotes turns a server reply into cached
 * VoteRecord rows for a range of chapters, and buildChapterPatch fills a raw template with count
 * text and a density-specific image path to build the JNI patch item. submitVotes posts through a
 * new TalreRioSubmitter, and uploadPendingVotes replays votes stored as pending, grouped by book
 * and split into batches.
 */
package app.talrerio;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.bookshelf.sync.InternalBookManager;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.TemplateUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.NetworkTypeUtil;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TalreRioHelper {


    /**
     * 解析、处理服务器返回结果
     */
    public static void applyServerVotes(JSONObject jsonObject, final String bookId) {
        // Without an expire field, records effectively never expire; min and max default to 0.
        int expire = jsonObject.optInt("expire", Integer.MAX_VALUE);
        int min = jsonObject.optInt("min");
        int max = jsonObject.optInt("max");

        // The range is capped at 50 chapters past min, so min 1 and max 200 becomes 1 to 51.
        if ((max - min) > BATCH_SIZE * 2.5) {
            max = min + (int) (BATCH_SIZE * 2.5f);
        }

        int isShow = jsonObject.optInt("isShow", 0);

        // Starts with every chapter in the range; chapters the server returns are removed, leaving
        // those that need placeholder records.
        Set<Integer> db = new HashSet<>();
        for (int i = min; i <= max; i++) {
            db.add(i);
        }

        VoteDao.clearAll();

        try {
            JSONObject votes = jsonObject.optJSONObject("votes");

            // If votes is missing or a key is not a number, the exception is swallowed and the
            // transaction ends without being marked successful, so its writes roll back, and the
            // placeholder pass covers each chapter not yet removed.
            VoteDao.getDatabase().beginTransaction();
            if (votes.length() > 0) {
                Iterator it = votes.keys();
                while (it.hasNext()) {
                    final String key = (String) it.next();
                    int chapIndex = Integer.valueOf(key);
                    // Keeps the server count and takes voted from whether a pending local vote
                    // exists; keys outside the range are saved too.
                    VoteRecord vs = newRecord(bookId, chapIndex, expire, isShow, votes.optInt(key), VoteDao.hasPendingVote(bookId, chapIndex));
                    VoteDao.saveRecord(vs);
                    db.remove(chapIndex);
                }
                VoteDao.getDatabase().setTransactionSuccessful();
            }
        } catch (Exception e) {

        } finally {
            VoteDao.getDatabase().endTransaction();
        }

        if (db.size() != 0) {
            VoteDao.getDatabase().beginTransaction();
            for (int key : db) {
                boolean voted = VoteDao.hasPendingVote(bookId, key);
                // Chapters the server left out get count 1 if a pending local vote exists, else 0.
                VoteRecord vs = newRecord(bookId, key, expire, isShow, voted ? 1 : 0, voted);
                VoteDao.saveRecord(vs);
            }
            VoteDao.getDatabase().setTransactionSuccessful();
            VoteDao.getDatabase().endTransaction();
        }
    }

    private static VoteRecord newRecord(String bookId, int chapIndex, int expire, int isShow, int voteCount, boolean voted) {
        VoteRecord vs = new VoteRecord();
        vs.bookId = bookId;
        vs.chapIndex = chapIndex;
        vs.expire = expire;
        vs.showFlag = isShow;
        vs.startTime = System.currentTimeMillis();
        vs.voteCount = voteCount;
        vs.voted = voted;
        return vs;
    }

    /**
     * Returns null if the template is empty or anything fails; the stream is closed on every path,
     * including the early return.
     */
    public static JNIChapterPatchItem buildChapterPatch(String text, boolean isVoted) {
        JNIChapterPatchItem item = null;

        InputStream is = APP.getAppContext().getResources().openRawResource(R.raw.chap_vote_template);
        if (is != null) {
            try {
                String template = Util.readString(is);
                if (TextUtils.isEmpty(template)) {
                    return item;
                }
                String imgPath = getVoteImagePath(isVoted);

                ArrayMap<String, String> values = new ArrayMap<>();
                // Template placeholders for a link, the voted or unvoted image, and the count
                // text.
                values.put("dz-href", "iReaderDianZhan://");
                values.put("dz-image", imgPath);
                values.put("dz-text", text);


                byte[] buffer = TemplateUtil.fillTemplate(template, values).getBytes("utf-8");
                if (buffer != null) {
                    item = new JNIChapterPatchItem("", "",
                            buffer);
                }
            } catch (Exception e) {

            } finally {
                FILE.close(is);
            }
        }

        return item;
    }

    public static void ensureVoteImages() {
        String before = getVoteImagePath(false);
        String after = getVoteImagePath(true);
        // Copies the icons when either state's image file is missing.
        if (!FILE.isExist(before) || !FILE.isExist(after)) {
            InternalBookManager.getInstance().copyTalreRioIcons();
        }
    }

    /**
     * Density 2.4 and up picks 3x, 1.4 up to 2.4 picks 2x, lower picks 1x; a voted chapter at
     * density 2.0 gets chap_vote_after_2x, with no extension added.
     */
    private static String getVoteImagePath(boolean isVoted) {
        String name;
        float density = APP.getResources().getDisplayMetrics().density;
        if (density >= 2.4) {
            name = isVoted ? "chap_vote_after_3x" : "chap_vote_before_3x";
        } else if (density >= 1.4) {
            name = isVoted ? "chap_vote_after_2x" : "chap_vote_before_2x";
        } else {
            name = isVoted ? "chap_vote_after_1x" : "chap_vote_before_1x";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(PATH.getTalreRioDir()).append(name);

        return builder.toString();
    }

    /**
     * A fresh submitter per call keeps each post's body and callback separate.
     */
    public static void submitVotes(String bookId, String body, int type) {
        new TalreRioSubmitter(bookId, type).postVotes(body);
    }


    private static final int MAX_SYNC_COUNT = 2000;
    private static final int BATCH_SIZE = 20;

    /**
     * 上传未提交的
     */
    public static void uploadPendingVotes() {
        // Skips the upload unless Wi-Fi or mobile data is connected.
        boolean networkAvaliable = NetworkTypeUtil.isWifiConnected(APP.getAppContext()) || NetworkTypeUtil.isMobileConnected(APP.getAppContext());
        if (!networkAvaliable) {
            return;
        }

        final Map<String, List<VoteCount>> votes = VoteDao.loadPendingVotes();
        if (votes == null || votes.size() == 0) {
            return;
        }
        int sync_count = 0;
        for (String key : votes.keySet()) {
            final List<VoteCount> sameBookIds = votes.get(key);

            JSONObject clist = new JSONObject();
            // Entries are keyed by chapter, so a repeated chapter overwrites rather than adds; a
            // batch goes out at each 20 distinct chapters, so 45 entries for one book are sent as
            // 20, 20 and 5.
            for (int i = 0; i < sameBookIds.size(); i++) {
                VoteCount vc = sameBookIds.get(i);
                try {
                    clist.put(String.valueOf(vc.chapter), vc.voted);
                } catch (JSONException e) {
                }

                if (clist.length() == BATCH_SIZE) {
                    TalreRioHelper.submitVotes(key, clist.toString(), TalreRioSubmitter.TYPE_BATCH);
                    clist = new JSONObject();
                }
                sync_count++;

                // The 2000 limit counts entries across all books, and reaching it returns at once,
                // before the current book's leftover batch is sent.
                if (sync_count >= MAX_SYNC_COUNT) {
                    return;
                }
            }

            if (clist.length() != 0) {
                TalreRioHelper.submitVotes(key, clist.toString(), TalreRioSubmitter.TYPE_BATCH);
            }

        }
    }
}
