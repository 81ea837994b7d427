/*
 * Decides whether and how to show per-chapter vote counts for one book, and toggles the reader's
 * own vote. Counts are fetched through a CacheHttpChannel whose replies TalreRioFetchListener
 * writes into the VoteDao cache, also setting enabled from the server's isShow. buildPatchItem
 * reads that cache to produce a styled JNI patch item, refetching when a record has expired.
 * toggleLike updates the cached record and hands the change to TalreRioSubmitter through
 * TalreRioHelper.
 */
package app.talrerio;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;

public class TalreRioController {
    public static final int NO_VOTE_STATE = 0;
    private static final int PAGE_LIMIT = 20;

    /**
     * 上一次加载的章节
     */
    private int lastChapter = 0;

    String bookId;
    /**
     * Set from the server's isShow by TalreRioFetchListener; while false, fetchVotes and
     * buildPatchItem do nothing.
     */
    boolean enabled = true;

    /**
     * Latest fetch only; each fetchVotes cancels the previous one, so just the most recent request
     * is left running.
     */
    private CacheHttpChannel request;
    /**
     * One listener shared by every request, bound to this controller.
     */
    private HttpEventListener callback = new TalreRioFetchListener(this);

    public TalreRioController(final String bookId) {
        this.bookId = bookId;
    }


    /**
     * 多拉取一页数据
     */
    public void fetchVotes(int chapter, int offset) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        if (request != null) {
            request.cancel();
        }

        request = new CacheHttpChannel();
        request.setOnHttpEventListener(callback);
        // Sends the chapter and offset with a fixed limit of 20.
        request.requestUrl(buildUrl(String.valueOf(chapter), PAGE_LIMIT, offset));
    }


    /**
     * Clamps the inputs: chapter 10 becomes fetchVotes(10, 8), chapter 1 becomes fetchVotes(1, 0),
     * and chapter 0 or below is sent as chapter 1 with offset 0.
     */
    public void fetchAround(final int chapter) {
        int offset = Math.max(0, chapter - 2);
        fetchVotes(Math.max(1, chapter), offset);
    }

    /**
     * 预加载章节数据
     */
    public void setChapter(int chapter) {
        // Acts only when the chapter differs from the last one seen (initially 0), and fetches
        // only when the cached window two chapters either side is incomplete; the offset sent is
        // -2.
        if (lastChapter != chapter) {
            lastChapter = chapter;

            if (!VoteDao.isRangeVoted(bookId, chapter)) {
                //查找之前的数据是否存在
                fetchVotes(chapter, -2);
            }
        }
    }


    private String buildUrl(String chapters, int limit, int offset) {
        StringBuilder sb = new StringBuilder();
        sb.append(URL.URL_GET_CHAP_VOTE_COUNT);
        sb.append("&bid=").append(bookId);
        sb.append("&chapter=").append(chapters);
        // limit is added only when positive, while offset is always sent, even when negative.
        if (limit > 0) {
            sb.append("&limit=").append(String.valueOf(limit));
        }
        sb.append("&offset=").append(String.valueOf(offset));
        // Common parameters are computed from the URL built so far and appended last.
        sb.append(URL.getAppendURLParams(sb.toString(), true));
        return sb.toString();
    }

    /**
     * 包装JNI对象 , 提供样式模板
     */
    public JNIChapterPatchItem buildPatchItem(int chapIndex) {
        // Stays null when disabled, when no record exists, or when anything throws.
        JNIChapterPatchItem item = null;
        if (enabled) {
            try {
                VoteRecord vs = VoteDao.getRecord(bookId, String.valueOf(chapIndex));
                if (vs != null) {
                    // A record with showFlag 0 hides the patch for that chapter.
                    if (vs.showFlag == 0) {
                        return null;
                    }
                    String text = "";
                    // Formats the count: 1–9999 as is, 10000–9989999 in whole ten-thousands plus
                    // W+ (25300 gives 2W+), 9990000 and up as 999W+, and 0 or negative as empty
                    // text.
                    if (vs.voteCount > 0 && vs.voteCount < 10000) {
                        text = text + vs.voteCount;
                    } else if (vs.voteCount >= 10000 && vs.voteCount < 9990000) {
                        text = vs.voteCount / 10000 + "W+";
                    } else if (vs.voteCount >= 9990000) {
                        text = "999W+";
                    }

                    // startTime is in milliseconds and expire in seconds; an expired record
                    // triggers a refetch, but its current text is still returned this time.
                    if ((System.currentTimeMillis() - vs.startTime) / 1000 > vs.expire) {
                        fetchVotes(chapIndex, 0);
                    }

                    item = TalreRioHelper.buildChapterPatch(text, vs.voted);

                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return item;
    }


    /**
     * Sends one chapter's vote as JSON, e.g. {"12":"1"} for a like on chapter 12 and {"12":"-1"}
     * for an unlike.
     */
    private void saveLocalVote(int chapIndex, boolean voted) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"").append(chapIndex).append("\"").append(":").append("\"").append(voted ? "1" : "-1").append("\"");
        sb.append("}");
        TalreRioHelper.submitVotes(bookId, sb.toString(), TalreRioSubmitter.TYPE_SINGLE);
    }


    /**
     * Does nothing if the chapter has no cached record; otherwise flips voted, moves the count by
     * one with a floor of 0, rewrites the record, posts the change and logs an event with tg 1 for
     * like and 0 for unlike.
     */
    public void toggleLike(final int chapIndex) {
        VoteRecord vs = VoteDao.getRecord(bookId, String.valueOf(chapIndex));
        if (vs != null) {
            boolean islike = (!vs.voted);
            if (islike) {
                vs.voteCount++;
                vs.voted = true;
            } else {
                vs.voteCount--;
                vs.voted = false;
            }
            if (vs.voteCount < 0) {
                vs.voteCount = 0;
            }
            VoteDao.clearAll();
            VoteDao.saveRecord(vs);
            this.saveLocalVote(chapIndex, islike);

            // 增加章节点赞打点
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", islike ? "1" : "0");
            map.put("bid", bookId);
            map.put("cid", String.valueOf(chapIndex));
            BEvent.event("chaLike", map);
        }
    }

}
