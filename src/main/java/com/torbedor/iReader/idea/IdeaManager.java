/*
 * Ties one book's idea features together around a single BookItem. The constructor creates the
 * uploader, the highlight and percent stores, the older-highlight index, the two loaders and the
 * cloud cache manager. Saves and deletes first adjust the pending counts in the matching loader's
 * data, then store highlights locally and hand uploads to IdeaUploader. Count, list and fetch
 * calls are forwarded to the highlight or percent loader. loadIdeas rebuilds both stores and the
 * two unique sets from a full list. release nulls every field, so any later call that uses a field
 * without checking it for null throws NullPointerException.
 */
package com.torbedor.iReader.idea;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.BookHighLightManager;
import com.torbedor.iReader.idea.bean.HighLightGroup;
import com.torbedor.iReader.idea.bean.IdeaCounter;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.idea.bean.OldHighLightManager;
import com.torbedor.iReader.idea.bean.TopicIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import app.cloud.CloudUtil;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 图文笔记管理器
 */
public class IdeaManager {
    private static final String TAG = "IdeaManager";

    /**
     * 百分比笔记回调用于整合数据的高亮Id
     */
    private TreeSet<String> bookHighLightUniques = new TreeSet<>();
    /**
     * 高亮笔记回调用于整合数据的Id
     */
    private TreeSet<String> ideaUniques = new TreeSet<>();

    private BookItem bookItem;
    private IdeaUploader uploader;
    private PercentIdeaLoader percentLoader;
    private IdeaCountLoader highLightLoader;
    private BookHighLightManager highLightStore;
    private IdeaCounter percentStore;
    /**
     * Only getPercentById, clearCache and release use ideaIndex after construction.
     */
    private OldHighLightManager ideaIndex;
    private IdeaCacheManager cloudSync;

    public IdeaManager(BookItem book) {
        bookItem = book;

        uploader = new IdeaUploader(book);

        highLightStore = new BookHighLightManager(book);
        percentStore = new IdeaCounter(book);
        ideaIndex = new OldHighLightManager(book);

        // The percent loader is built with bookHighLightUniques and the highlight loader with
        // ideaUniques; saveHighLight, addHighLight and loadIdeas later change these same set
        // objects.
        percentLoader = new PercentIdeaLoader(book, bookHighLightUniques);
        percentLoader.setIdeaCounter(percentStore);

        highLightLoader = new IdeaCountLoader(book, ideaUniques);
        highLightLoader.setHighLightStore(highLightStore);

        cloudSync = new IdeaCacheManager(bookItem);

    }

    /**
     * 上传保存
     *
     * @param idea 想法
     * @param  local 为true时不调整缓存
     * @param cb 回调
     */
    public void saveIdea(AbstractIdea idea, boolean local, IdeaUploader.UploadCallback cb) {

        if (idea == null) {
            return;
        }
        // The pending count is raised only for public ideas with a remark, and only when local is
        // false.
        if (!local && !idea.isPrivate() && !TextUtils.isEmpty(idea.remark)) {
            // 刷新想法缓存
            updateCache(idea, true);
        }

        if (idea instanceof BookHighLight) {
            saveHighLight((BookHighLight) idea);
            // A highlight is always stored locally, but it is uploaded only when it carries an
            // idea with a non-zero ideaId.
            if (((BookHighLight) idea).mIdea == null || ((BookHighLight) idea).mIdea.ideaId == 0) {
               return;
            }
        }

        // Other idea types reach the uploader unconditionally; IdeaUploader itself skips type 1
        // and empty remarks.
        uploader.uploadIdea(idea, cb);

    }

    /**
     * 删除远程的想法数据
     *
     * @param idea 待删除的想法
     * @param  local 为true时不调整缓存
     * @param cb 回调
     */
    public void deleteIdea(AbstractIdea idea, boolean local, IdeaUploader.UploadCallback cb) {
        if (idea == null) {
            return;
        }
        LOG.I(TAG, "uploadDel " + idea.getRemark());
        // Unlike saving, the decrement here does not check whether the idea is private.
        if (!local && !TextUtils.isEmpty(idea.remark)) {
            // 刷新缓存
            updateCache(idea, false);
        }
        uploader.deleteIdea(idea, cb);

    }

    /**
     * 加载章节的想法数据
     *
     * @param chapId 章节ID
     * @param cb 回调
     */
    public void clearIdeas(final int chapId, final IdeaIdsCallback cb) {
        // Both loaders and the id reload get the same callback; the percent loader starts first,
        // then the highlight loader, then the id load.
        percentLoader.loadIdeas(chapId, cb);
        highLightLoader.loadIdeas(chapId, cb);
        //重新加载
        loadIdeaIds(chapId, cb);
    }

    /**
     * 选中的段落获取想法列表
     *
     * @param pageIndex    页数
     * @param total        每页数量
     * @param uniqueString 透传服务器用于标识用户云端notes,作用于第一页
     */
    public void fetchIdeaCounts(int chapIndex, double start, BookHighLight highLight, int pageIndex, int total, String uniqueString,
                                final IdeaListCallback cb) {
        //高亮想法
        highLightLoader.fetchIdeas(chapIndex, start, highLight, pageIndex, total, uniqueString, cb);

    }

    /**
     * The signature takes end before start, but the loader receives start first and then end.
     */
    public void fetchPercentIdeas(int chapIndex, double end, double start, int pageIndex, int total, String uniqueString,
                          IdeaListCallback cb) {
        //百分比想法
        percentLoader.fetchIdeas(chapIndex, start, end,  pageIndex, total,  uniqueString, cb);
    }

    public int getIdeaCount(int chapIndex, double start, BookHighLight idea) {
        //高亮想法
        return highLightLoader == null ? 0 : highLightLoader.getIdeaCount(chapIndex, start, idea);
    }

    public int getPercentIdeaCount(int chapIndex, double start, double end) {
        //百分比想法
        return percentLoader == null ? 0 : percentLoader.getIdeaCount(chapIndex, start, end);
    }

    public ArrayList<TopicIdea> getIdeas(int chapIndex, double start, BookHighLight idea) {
        //高亮想法
        return highLightLoader.loadDbIdeas(chapIndex, start, idea);
    }

    public ArrayList<TopicIdea> getPercentIdeas(int chapIndex, double start, double end) {
        //百分比想法
        return percentLoader.loadRemoteNotes(chapIndex, start, end);
    }

    /**
     * 章节段落下是否有图文想法
     */
    public boolean hasIdea(int chapterIndex, int m) {
        // The int paragraph index is widened to a Double key for the group lookup; the result is
        // true only when the group's remark count is positive.
        HighLightGroup highLightGroup = highLightStore == null ? null : highLightStore.getGroup(chapterIndex, Double.valueOf(m));
        return highLightGroup != null && highLightGroup.countRemarks() > 0;
    }

    /**
      * 调整缓存，以便下次加载时立即给出反馈
      *
      * @param idea     拟调整的记录
      * @param added    是否为添加
      */
    public void updateCache(AbstractIdea idea, boolean added) {
            if (idea != null) {
                if (idea.isPercent()) {
                    // Percent ideas truncate the group id to an int, so 12.7 is counted under 12;
                    // highlight ideas keep the full double.
                    percentLoader.getIdeaData().adjustPendingCount(idea.getChapterId(), (int) idea.getGroupId(), added);
                } else {
                    highLightLoader.getIdeaData().adjustPendingCount(idea.getChapterId(),  idea.getGroupId(), added);
                }
            }
        }

    /**
     * 通过ID获取百分比想法
     */
    public BookHighLight getPercentById(long id) {
        // Gives null after release; otherwise the lookup goes through ideaIndex.removeHighLight
        // with the id.
        return ideaIndex == null ? null : ideaIndex.removeHighLight(id);
    }
    /**
     * 添加百分比想法
     */
    public void addNoteIdea(NoteIdea idea) {
        percentStore.add(idea);
    }
    /**
     * 删除百分比想法
     */
    public void removeNoteIdea(NoteIdea idea) {
        percentStore.remove(idea);
    }
    /**
     * 修改百分比想法
     */
    public void applyNoteChange(NoteIdea idea, int idxChange) {
        percentStore.applyChange(idea, idxChange);
    }

    /**
     * 保存高亮
     */
    public void saveHighLight(BookHighLight highLight) {
        if (highLight != null) {
            // The unique is built from the book key plus the start and end positions when missing,
            // because the set removal below relies on it.
            if (TextUtils.isEmpty(highLight.unique)) {
                highLight.unique = CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey(bookItem), highLight.positionS,
                        highLight.positionE);
            }
            highLightStore.add(highLight);
            // Dropping the unique from bookHighLightUniques happens after the store update.
            bookHighLightUniques.remove(highLight.unique);
        }
    }

    /**
     * 等同于保存高亮
     */
    /**
     * Takes the given highlights and notes out of the loaded ideas.
     */
    public void removeIdeas(ArrayList<AbstractIdea> ideas) {
        if (ideas == null) {
            return;
        }
        // Highlights go through removeHighLight, which calls saveHighLight; NoteIdeas go to the
        // percent store, and any other type is ignored.
        for (AbstractIdea idea : ideas) {
            if (idea instanceof BookHighLight) {
                removeHighLight((BookHighLight) idea);
            } else if (idea instanceof NoteIdea) {
                removeNoteIdea((NoteIdea) idea);
            }
        }
    }

    public void removeHighLight(BookHighLight highLight) {
        saveHighLight(highLight);
    }
    /**
     * 从高亮存储中移除，并记录其Unique
     */
    public void addHighLight(BookHighLight highLight) {
        // The highlight's unique must already be set, because a TreeSet with natural ordering
        // rejects null with NullPointerException.
        highLightStore.remove(highLight);
        bookHighLightUniques.add(highLight.unique);
    }

    /**
     * 用想法列表重建本地数据
     */
    public void loadIdeas(ArrayList<AbstractIdea> list) {
        // Only the two stores are cleared; ideaIndex and the two unique sets keep their earlier
        // entries. list must be non-null.
        highLightStore.clear();
        percentStore.clear();
        for (int i = 0; i < list.size(); i++) {
            final AbstractIdea abstractIdea = list.get(i);
            if (abstractIdea instanceof BookHighLight) {
                //存放所有的高亮Id
                bookHighLightUniques.add(CloudUtil.buildKeyWithSuffix(CloudUtil.getBookKey
                        (bookItem), abstractIdea.positionS, abstractIdea.positionE));
            } else {
                //存放所有的百分比Id
                ideaUniques.add(abstractIdea.unique);
            }
            // Public ideas with a remark lower their pending count, the reverse of the raise done
            // in saveIdea.
            if (!abstractIdea.isPrivate() && !TextUtils.isEmpty(abstractIdea.remark)) {
                updateCache(abstractIdea, false);
            }

        }
    }
    /**
     * 通过ID获取高亮想法
     */
    public BookHighLight getHighLightById(long id) {
        return highLightStore == null ? null : highLightStore.findById(id);
    }

    /**
     * 取消百分比或高亮想法的请求
     */
    public void switchSource(boolean isAuthor) {
        // true cancels the percent loader's request, false the highlight loader's.
        if (isAuthor) {
            percentLoader.getDeviceType();
        } else {
            highLightLoader.getDeviceType();
        }
    }

    /**
     * 加载服务器和本地的想法Id
     */
    public void loadIdeaIds(int chapterId, IdeaIdsCallback cb) {
        // The percent data is queued with true and the highlight data with false; both share the
        // callback.
        cloudSync.queueLoad(percentLoader.getIdeaData(), chapterId, true, cb);
        cloudSync.queueLoad(highLightLoader.getIdeaData(), chapterId, false, cb);
    }


    public void release(int chapterId) {
        // A load for IdeaCacheManager.INVALID_PAGE with no callback is queued before the chapter
        // removal. The loaders are released before their fields are nulled.
        loadIdeaIds(IdeaCacheManager.INVALID_PAGE, null);
        cloudSync.requestRemove(chapterId);
        percentLoader.release();
        highLightLoader.release();
        bookItem = null;
        uploader = null;
        percentLoader = null;
        highLightLoader = null;
        highLightStore = null;
        ideaIndex = null;
        percentStore = null;
        bookHighLightUniques = null;
        ideaUniques = null;
        cloudSync = null;
    }

    /**
     * 加载本地数据
     */
    public void clearCache() {
        // Reloads the highlight store, the percent store and the older-highlight index, in that
        // order.
        highLightStore.load();
        percentStore.load();
        ideaIndex.reload();
    }

    public String getIdeaText(int chapIdx, double m) {
        HighLightGroup highLightGroup = highLightStore.getGroup(chapIdx, m);
        return highLightGroup == null ? null : highLightGroup.joinRemarks();
    }

    public int getIdeaNumber(int chapIdx, double m) {
        HighLightGroup highLightGroup = highLightStore.getGroup(chapIdx, m);
        // Returns the group's note type, or 0 when the paragraph has no group.
        return highLightGroup == null ? 0 : highLightGroup.getNoteType();
    }


    /**
     * 加载想法Id回调，不一定有数据
     */
    public interface IdeaIdsCallback {
        void onLoaded(boolean suc, ArrayList<Integer> idList);
    }

    /**
     * 加载想法回调，有可能没数据
     */
    public interface IdeaListCallback {
        /**
         * IdeaCountLoader calls this with (true, null, pageIndex, 0, true) when the book has no
         * id, so a null list can still mean success.
         */
        void onLoaded(boolean onlyLocal, ArrayList<BaseIdea> newIdeas,  int index, int total, boolean suc);
    }
}
