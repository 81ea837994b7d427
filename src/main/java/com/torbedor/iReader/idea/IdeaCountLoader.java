/*
 * Counts, lists and requests the ideas attached to highlighted paragraphs of one book. It combines
 * the local highlight's remark, per-paragraph counts from the server and rows in IdeaTable. The
 * Object-typed IdeaLoader overrides cast their argument to BookHighLight and forward to the typed
 * methods below. The highlight groups come from the BookHighLightManager given to
 * setHighLightStore, which isVisible needs before it can be called. At most one IdeaListChannel is
 * tracked in currentRequest; starting a fetch or calling release cancels the previous one.
 */
package com.torbedor.iReader.idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.BookHighLightManager;
import com.torbedor.iReader.idea.bean.HighLightGroup;
import com.torbedor.iReader.idea.bean.TopicIdea;
import com.torbedor.iReader.read.Book.BookItem;

import app.cloud.CloudUtil;
import app.idea.db.IdeaTable;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地和线上高亮想法的统计
 */
public class IdeaCountLoader extends IdeaLoader {

    ArrayList<TopicIdea> userIdeas;
     /**
     * 本地标记
     */
    private BookHighLightManager highLightIdeaStore;
    /**
    *高亮想法的请求数据实例
    */
    IdeaListChannel currentRequest;

    /**
     * Every Object-typed override here casts to BookHighLight, so passing any other non-null type
     * throws ClassCastException.
     */
    @Override
    public int getIdeaCount(int chapId, Double key, Object idea) {
        return getIdeaCount(chapId, key, (BookHighLight) idea);
    }

    @Override
    protected int sumCounts(ConcurrentHashMap data, int chapId, Double m, Object idea) {
        return sumCounts(data, chapId, m, (BookHighLight) idea);
    }

    @Override
    public void fetchIdeas(int chapId, Double k, Object idea, int pageIndex, int total,
                           String uniqueString, IdeaManager.IdeaListCallback cb) {
        fetchIdeas(chapId, k, (BookHighLight) idea, pageIndex, total, uniqueString, cb);
    }

    @Override
    protected int countLocal(int chapId, Double m, Object idea) {
        return countLocal(chapId, m, (BookHighLight) idea);
    }

    @Override
    protected String getValue(int chapId, Double m, Object idea, int pageIndex, int total) {
        return formatValue(chapId, m, (BookHighLight) idea, pageIndex, total);
    }

    /**
     * A highlight counts as one local idea when its remark is non-empty, whether or not it is
     * private; a null highlight counts as zero.
     */
    protected int countLocal(int chapId, Double m, BookHighLight idea) {
        return idea == null || TextUtils.isEmpty(idea.remark) ? 0 : 1;
    }
 
    /**
     * 从章节-段落的计数表中取出该段落的想法个数
     */
    protected int sumCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> data, int chapId, Double m,
            BookHighLight idea) {
        // Example: if data is {3: {12.5: 4}}, then chapter 3 with m 12.5 gives 4, while a missing
        // chapter or paragraph gives 0.
        int count = 0;
        if (data != null) {
            ConcurrentHashMap<Double, Integer> chapterCounts = data.get(chapId);
            Integer value;
            if (chapterCounts != null) {
                // m must be non-null once the chapter exists, because it is unboxed here; keys
                // compare by double value.
                value = chapterCounts.get(m.doubleValue());
            } else {
                value = null;
            }
            count = value == null ? 0 : value.intValue();
        }
        return count;
    }

    protected String formatValue(int chapId, Double m, BookHighLight idea, int pageIndex, int total) {
        // The Double is unboxed into BigDecimal's exact binary expansion, so 12.5 gives "12.5",
        // but values such as 0.1 give a long digit string; only m is used. The result is sent as
        // the request's value parameter.
        BigDecimal bigDecimal = new BigDecimal(m);
        return String.valueOf(bigDecimal);
    }
    @Override
    protected ArrayList applyFilter(int chapId, Double m, Object idea, ArrayList entries) {
        return filterIdeas(chapId, m, (BookHighLight) idea,entries);
    }

    @Override
    protected int countPublic(int chapId, Double m, Object idea) {
        return countPublic(chapId,m,(BookHighLight)idea);
    }
    protected int countPublic(int chapId, Double m, BookHighLight idea) {
        if (idea != null && !TextUtils.isEmpty(idea.remark) && idea.isPrivate()) {
            return 1;
        }
        return  0;
    }

    @Override
    protected ArrayList loadLocalNotes(int chapId, Double m, Object idea) {
        return toIdeaList(chapId, m, (BookHighLight) idea);
    }

    @Override
    protected ArrayList loadRemoteNotes(int chapId, Double m, Object idea) {
        return loadDbIdeas(chapId,m, (BookHighLight) idea);
    }
    /**
     * Always rebuilds the highlight's unique from the book key and its start and end positions
     * before wrapping it in a one-element list; returns null for a null highlight.
     */
    protected ArrayList<AbstractIdea> toIdeaList(int chapId, Double k, BookHighLight idea) {
        ArrayList<AbstractIdea> list = null;
        if (idea != null) {
            idea.unique = CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey(book), idea.positionS, idea.positionE);
            list = new ArrayList<>();
            list.add(idea);
        }
        return list;
    }


    protected ArrayList<TopicIdea> loadDbIdeas(int chapId, Double k, BookHighLight idea) {
            // For a highlight tied to an idea, the idea's groupId replaces k as the paragraph key,
            // and only the first highlight of that group returns the database rows; the others get
            // null.
            if (idea != null && idea.mIdea != null) {
                k = idea.mIdea.groupId;
                if (!isFirstHighLight(chapId,k, idea)) {
                    // 非首个高亮，直接返回
                    return null;
                }
            }
            // 读取该段落的想法
            return IdeaTable.getInstance().queryExact(book.mBookID, chapId, k);
        }

    /**
     * 过滤出尚未同步的公开高亮想法
     */
    protected ArrayList<TopicIdea> filterIdeas(int chapIdx, Double k, BookHighLight idea, ArrayList<TopicIdea> dbIdeas) {
        // Returns null, not an empty list, when there is no store, no logged-in user or no group
        // for the paragraph, so callers must check for both.
        String userName = Account.getInstance().getUserName();
        if (highLightIdeaStore == null || TextUtils.isEmpty(userName)) {
            return null;
        }
        HighLightGroup group = highLightIdeaStore.getGroup(chapIdx,k);
        if (group == null) {
            return null;
        }
        ArrayList<TopicIdea> ret = new ArrayList<>();
        Iterator<BookHighLight> highLightIt = group.getHighLights().values().iterator();
        while (highLightIt.hasNext()) {
            boolean matched = false;
            final BookHighLight highLight = highLightIt.next();

            // 高亮未生成Unique时补上
            if (TextUtils.isEmpty(highLight.unique)) {
                // The generated unique is written back onto the stored highlight, so later lookups
                // by unique find it.
                highLight.unique = CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey(book), highLight.positionS,
                        highLight.positionE);
            }

            bkNoteFilter:
            {
                // 私密或无内容的高亮不处理
                if (highLight.isPrivate() || TextUtils.isEmpty(highLight.remark)) {
                    break bkNoteFilter;
                }
                if (dbIdeas != null) {
                    // 想法和高亮匹配，则表明已经提交过
                    for (int i = 0; i < dbIdeas.size(); i += 1) {
                        TopicIdea dbIdea = dbIdeas.get(i);
                        // A database idea matches only when both the user and the unique are
                        // equal; userId and unique must be non-null in every row.
                        if (dbIdea.userId.equals(userName) && dbIdea.unique.equals(highLight.unique)) {
                            matched = true;
                            break;
                        }
                    }
                }
                if (!matched) {
                    // The placeholder carries only the unique; every other field keeps TopicIdea's
                    // defaults.
                    TopicIdea topic = new TopicIdea();
                    topic.unique = highLight.unique;
                    ret.add(topic);
                }
            }
        }
        return ret;
    }

    @Override
    protected boolean isVisible(int chapIdx, Double m, String uniqueKey) {
        // Throws NullPointerException if setHighLightStore has not been called with a store.
        return highLightIdeaStore.findByUnique(chapIdx, m, uniqueKey) != null;
    }

    /**
     * 判断是否为第一个高亮
     */
    private boolean isFirstHighLight(int chapId, Double k, BookHighLight idea) {
           // Gives false when the store or the group is missing, so a true result also guarantees
           // the group exists.
           boolean firstHighLight = false;
           HighLightGroup highLightGroup = highLightIdeaStore == null ? null : highLightIdeaStore.getGroup(chapId,k);
           if (highLightGroup != null && highLightGroup.isFirst(idea)) {
               firstHighLight = true;
           }
           return firstHighLight;

    }

    public void setHighLightStore(BookHighLightManager highLightStore) {
        highLightIdeaStore = highLightStore;
    }


    public IdeaCountLoader(BookItem book, TreeSet uniques) {
        super(book, uniques);
        // strictMode is an IdeaLoader field; this loader always turns it off.
        strictMode = false;
    }


    @Override
    protected String getBaseUrl() {
        return URL.URL_IDEA_NUM_PARAGRAPH;
    }

    @Override
    protected String getPostUrl() {
        return URL.URL_IDEA_LIST_PARAGRAPH_V720;
    }


    public void fetchIdeas(int chapId, Double k, BookHighLight idea, final int pageIndex, final int total,
                           String uniqueString, final IdeaManager.IdeaListCallback cb) {
        // Without a book or a book id, the callback fires at once with onlyLocal true, no ideas,
        // total 0 and success true, and no request is sent.
        if (book == null || book.mBookID == 0) {
            if (cb != null) {
                cb.onLoaded(true, null, pageIndex, 0, true);
            }
        } else {
            // Cancels any request still in flight, so only the newest page's callback can be wired
            // to currentRequest.
            getDeviceType();
            currentRequest = new IdeaListChannel(book.mBookID, chapId, k);
            currentRequest.setCallback(new IdeaListLoadCallback(this, chapId, k, idea, pageIndex, total, cb));
            // Builds a form body such as bookId=7&usr=u&chapterId=3&size=20&value=12.5&page=1,
            // without URL encoding.
            String paras = formatValue(chapId, k, idea, pageIndex, total);
            StringBuffer buff = new StringBuffer();
            buff.append("bookId=" + book.mBookID);
            buff.append("&usr=" + Account.getInstance().getUserName());
            buff.append("&chapterId=" + chapId);
            buff.append("&size=" + total);
            buff.append("&value=" + paras);
            buff.append("&page=" + pageIndex);
            // The uuids parameter is sent only with page 1.
            if (pageIndex == 1) {
                buff.append("&uuids=" + uniqueString);
            }

            try {
                // If encoding throws, the stack trace is printed and the callback is never called.
                currentRequest.post(URL.appendURLParam(getPostUrl()), buff.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

     /**
     * 获取段落下某个想法的的总个数，其中包含自己的想法和网络对方的想法
     */
    public int getIdeaCount(int chapId, Double key, BookHighLight idea) {
        // When the idea switch is off or the book has no id, only the local remark is counted.
        if (SPHelper.getInstance().isIdeaSwitchOn() && book.mBookID != 0) {
            if (idea == null) {
                return countIdeas(chapId,key,idea);
            } else {
                int total = countIdeas(chapId,key,idea);
                //本地的想法个数
                int notes = countLocal(chapId, key, idea);
                int num;
                HighLightGroup group = highLightIdeaStore != null ? highLightIdeaStore.getGroup(chapId,key) : null;
                // Only the first highlight of a group shows the merged count. Example: server
                // total 5, public remarks 2, local notes 1 gives max(1, 5 - 2 + 1) = 4. Every
                // other highlight shows just its own note count. The group is non-null here
                // because isFirstHighLight returned true.
                if (isFirstHighLight(chapId, key, idea)) {
                    num = Math.max(notes, total - group.countPublicRemarks() + notes);
                } else {
                    num = notes;
                }
                return num;
            }
        } else {
            // 开关关闭或无书籍ID时只统计本地想法
            return countLocal(chapId, key, idea);
        }
    }

    /**
     * Cancels the tracked request and clears the reference; it does nothing when no request is
     * pending.
     */
    public void getDeviceType() {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }


    @Override
    protected String getPageKey() {
        return null;
    }

    @Override


    public void release() {
        // The base class is released first, then any list request still running is cancelled.
        super.release();
        getDeviceType();
    }


}
