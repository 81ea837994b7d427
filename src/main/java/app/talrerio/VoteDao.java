/*
 * Static access to the vote database through the TalreRioDB singleton. Two tables are used:
 * talreRio caches per-chapter records read and written as VoteRecord, and failvote holds votes
 * stored after a failed or unanswered post, read back as VoteCount. openAndCreateTables opens the
 * database and creates either table when absent. getDatabase exposes the raw SQLiteDatabase so
 * callers can wrap several saves in one transaction.
 */
package app.talrerio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.TalreRioDB;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoteDao {


    public static void openAndCreateTables() {
        TalreRioDB.getInstance().open();
        // 如果表不存在，创建之
        if (!TalreRioDB.getInstance().isTBExist("talreRio")) {
            TalreRioDB.getInstance().execSQL(TalreRioDB.getInstance().createTalreRioTableSql());
        }

        if (!TalreRioDB.getInstance().isTBExist("failvote")) {
            TalreRioDB.getInstance().execSQL(TalreRioDB.getInstance().createFailVoteTableSql());
        }
    }

    public static void deleteBook(String bookId) {
        TalreRioDB.getInstance().deleteChapVotesByBook(bookId);
    }

    /**
     * Reads the first matching row only and returns null when none matches or the query fails;
     * startTime is stored as text and parsed to a long, and isVoted 1 means true.
     */
    public static VoteRecord getRecord(String bookId, String chapIndex) {
        VoteRecord vs = null;
        Cursor cursor = TalreRioDB.getInstance().queryTalreRio(bookId, chapIndex);

        try {
            if (cursor.moveToFirst()) {
                vs = new VoteRecord();
                vs.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                vs.chapIndex = cursor.getInt(cursor.getColumnIndex("chapIndex"));
                vs.voteCount = cursor.getInt(cursor.getColumnIndex("voteCount"));
                vs.expire = cursor.getInt(cursor.getColumnIndex("expire"));
                vs.showFlag = cursor.getInt(cursor.getColumnIndex("isShow"));
                vs.startTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("startTime")));
                vs.voted = cursor.getInt(cursor.getColumnIndex("isVoted")) == 1;
            }

        } catch (Throwable e) {
        } finally {
            Util.close(cursor);
        }
        return vs;
    }


    /**
     * Only calls reload on the database; callers run it before writing records.
     */
    public static void clearAll() {
        TalreRioDB.getInstance().reload();
    }

    public static void saveRecord(VoteRecord record) {
        TalreRioDB.getInstance().saveTalreRio(record);
    }

    /**
     * 判断当前章节前后两章投票是否都同步
     */
    public static boolean isRangeVoted(String bookId, int chapIndex) {
        // The window runs from chapIndex−2, floored at 1, to chapIndex+2 and counts as complete
        // only if the query's count equals its size, so chapter 10 needs 5 (8–12) and chapter 1
        // needs 3 (1–3); a null cursor or any error gives false.
        boolean rs = false;
        int min = Math.max(chapIndex - 2, 1);
        int max = chapIndex + 2;
        Cursor cursor = TalreRioDB.getInstance().queryVoteCount(bookId, min, max);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    rs = cursor.getInt(0) == (max - min + 1);
                }
            } catch (Throwable e) {
            } finally {
                Util.close(cursor);
            }
        }

        return rs;
    }


    /**
     * Stores one chapter's vote as pending.
     */
    public static void saveVote(String bookId, String chapter, String voted) {
        TalreRioDB.getInstance().saveFailVote(bookId, chapter, voted);
    }

    public static void deleteChapters(String bookId, List<String> chapters) {
        TalreRioDB.getInstance().deleteFailVotes(bookId, chapters);
    }

    public static void deleteVote(String bookId, String chapter) {
        TalreRioDB.getInstance().deleteFailVote(bookId, chapter);
    }


    /**
     * 从fail表 ， 检查是否点过赞
     */
    public static boolean hasPendingVote(String bookId, int chapIndex) {
        // True when the pending table holds a vote for the chapter.
        return TalreRioDB.getInstance().isChapVoted(bookId, String.valueOf(chapIndex));
    }


    /**
     * 查找所有提交失败章节的点赞数据
     */
    public static Map<String, List<VoteCount>> loadPendingVotes() {
        // Groups pending rows by book, keeping row order within each list; the map is empty rather
        // than null when there are no rows, and an error mid-read keeps the rows read so far.
        ArrayMap<String, List<VoteCount>> votes = new ArrayMap<>();
        Cursor cursor = TalreRioDB.getInstance().queryAllFailVotes();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    final VoteCount voteCount = new VoteCount();
                    voteCount.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    voteCount.chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
                    voteCount.voted = cursor.getInt(cursor.getColumnIndex("isVoted"));

                    List<VoteCount> counts;
                    if (votes.containsKey(voteCount.bookId)) {
                        counts = votes.get(voteCount.bookId);
                    } else {
                        counts = new ArrayList<>();
                    }
                    counts.add(voteCount);
                    votes.put(voteCount.bookId, counts);
                }
            } catch (Exception e) {


            } finally {
                Util.close(cursor);
            }

        }
        return votes;
    }


    public static SQLiteDatabase getDatabase() {
        return TalreRioDB.getInstance().getDatabase();
    }
}
