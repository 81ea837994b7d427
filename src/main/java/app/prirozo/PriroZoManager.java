/*
 * Loads the gift pendants of one book for the current account and picks which of them to show for
 * the current chapter. It keeps the in-memory lists, the cache file and the shown-record file in
 * step. Loading starts in the constructor on a single-thread executor, which either queries the
 * server or reads the cache file. Both paths end in refresh, which prunes expired items, picks at
 * most three pendants and posts a message through PendantHandler when the shown set changed.
 * Chapter changes, deletions and removals reuse that recompute-and-notify step, and file writes
 * are queued on the executor.
 */
package app.prirozo;

import android.os.Handler;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import reading.pendant.PriroZo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriroZoManager
{
    public static final String TAG = "priroZo";

    /**
     * Passed to clearCache in place of a name, this value empties the whole pendant directory.
     */
    private static final String ALL_IDS = "-1";
    /**
     * The cap on how many pendants updateShown picks at once.
     */
    private static final int MAX_SHOWN = 3;

    private static final String CODE_BUSY = "32981";
    private static final String CODE_NOT_FOUND = "30001";

    // pendants 拉取到本地的所有有效挂件, shown 需要展示的挂件
    List<PendantItem> pendants = new ArrayList<PendantItem>();
    /**
     * Keyed by pendant id and ordered by LongKeyComparator, so values come out highest id first;
     * getShownPendants copies them in that order. The field is package-visible because the handler
     * and SaveShownRunnable read it.
     */
    Map<Long, PendantItem> shownPendants = new TreeMap<Long, PendantItem>(new LongKeyComparator());

    private String bookId;
    private PriroZo.PendantStatus type;

    private String userName;
    /**
     * Built from bookId and the user name in initData. It names the pendant cache file and the
     * request record, and it prefixes every shown-record key.
     */
    String cacheKey;
    /**
     * Read only for OFFICIAL pendants in isShowable.
     */
    private int currentChapter;

    private static final int TYPE_LOCAL = 1;
    private static final int TYPE_OFFICIAL = 2;

    /**
     * 加载数据后的回调
     */
    public interface PendantsListener
    {
        void onPendantsLoaded(List<PendantItem> pendants);
    }

    /**
     * 领取挂件的回调
     */
    public interface DrawGiftListener
    {
        /**
         * Codes -1 and 0 come from drawGift itself before any request is made. Codes -2, 1, -3 and
         * -4 come from DrawGiftCallback.
         */
        int RESULT_NO_NETWORK = -1;
        int RESULT_INVALID_ITEM = 0;
        int RESULT_ERROR = -2;
        int RESULT_SERVER_MESSAGE = 1;
        int RESULT_FAILED_UNKNOWN = -4;

        // 领取成功
        int RESULT_SUCCESS_ = -3;

        /**
         * These strings are resolved once, when the interface is first initialised.
         */
        String MSG_SUCCESS = APP.getString(R.string.prirozo_draw_gift_success);
        String MSG_ERROR = APP.getString(R.string.prirozo_draw_gift_error);
        String MSG_NO_NET = APP.getString(R.string.prirozo_draw_gift_not_net);

        void onResult(int code, String msg, PendantItem pendantItem);
    }

    /**
     * 删除挂件的回调
     */
    public interface DeleteGiftListener
    {
        /**
         * Codes 0 and -1 come from deleteGift or deleteGifts before any request, and 0 is sent
         * with a null list. Codes -2, 1, -3 and -4 come from DeleteGiftCallback.
         */
        int RESULT_NO_NETWORK = -1;
        int RESULT_EMPTY = 0;
        int RESULT_NET_ERROR = -2;
        int RESULT_SUCCESS = 1;
        int RESULT_EXCEPTION = -4;

        // 服务端返回非0 code
        int RESULT_FAILED = -3;

        void onResult(int code, List<PendantItem> items);
    }

    /**
     * 通知刷新展示挂件的消息
     */
    private static final int MSG_REFRESH = 1;

    /**
     * Created in a field initialiser, so it binds to the Looper of the thread that constructs the
     * manager. Listener calls therefore arrive on that thread.
     */
    private Handler handler = new PendantHandler(this);

    /**
     * Created lazily by checkRequestRecord or loadFromServer.
     */
    private PendantStore requestRecordStore;
    /**
     * Created lazily by whichever of updateShown or the runnables needs it first.
     */
    ShownRecordStore shownStore;

    /**
     * Only the list request is kept here, so release and a new load can cancel it. Draw and delete
     * requests use their own channels.
     */
    private CacheHttpChannel httpTask;
    /**
     * A single worker thread, so loading and the file writes queued here run in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    PendantsListener listener;

    /**
     * Set when the shown set changes and cleared only in notifyListener, so a change stays pending
     * until a notification is posted.
     */
    private boolean dirty;

    public PriroZoManager(String bookId, PriroZo.PendantStatus type, int currentChapter)
    {
        this.bookId = bookId;
        this.type = type;

        setChapter(currentChapter);

        initData();
    }

    public void setListener(PendantsListener listener)
    {
        this.listener = listener;
    }

    /**
     * 监听章节变化通知
     */
    public synchronized void onChapterChanged(int currentChapter)
    {
        // Recomputes the shown set for the new chapter. The listener hears about it only if the
        // set changed or an earlier change was still pending.
        setChapter(currentChapter);

        // 章节变化后重新计算展示的挂件
        refresh();
    }

    /**
     * 是否有挂件
     */
    public boolean hasPendants()
    {
        return pendants != null && pendants.size() > 0;
    }

    /**
     * 领取礼物
     */
    public void drawGift(final PendantItem pendantItem, final DrawGiftListener callback)
    {
        // A null item reports RESULT_INVALID_ITEM and sends nothing.
        if (pendantItem == null)
        {
            if (callback != null)
                callback.onResult(DrawGiftListener.RESULT_INVALID_ITEM, DrawGiftListener.MSG_ERROR, pendantItem);

            return;
        }

        // A net type of -1 is reported as RESULT_NO_NETWORK before any request is built.
        if (Device.getNetType() == -1)
        {
            if (callback != null)
                callback.onResult(DrawGiftListener.RESULT_NO_NETWORK, DrawGiftListener.MSG_NO_NET, pendantItem);

            return;
        }

        // Each claim gets its own channel, which is not kept in httpTask. The callback reports to
        // the caller and leaves the lists unchanged.
        CacheHttpChannel cacheHttpTask = new CacheHttpChannel();
        cacheHttpTask.setListener(new DrawGiftCallback(this, callback, pendantItem));

        Map<String, String> requestData = new HashMap<String, String>();

        requestData.put("usr", Account.getInstance().getUserName());
        requestData.put("bookId", bookId);
        requestData.put("actIds", String.valueOf(pendantItem.id));

        // The three fields are passed to signWithHash before the map is posted as a form.
        AccountBase.signWithHash(requestData);

        String url = URL.appendURLParamNoSign(URL.URL_BOOKSTORE_SHELF_DRAW_GIFT);
        // Built only for logging, as key=value pairs that are each followed by "&".
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = requestData.entrySet().iterator();

        while (iterator.hasNext())
        {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        LOG.I(TAG, "drawGift_url:" + url);
        LOG.I(TAG, "drawGift_requestData:" + sb.toString());

        cacheHttpTask.postWithForm(url, requestData);
    }

    /**
     * 删除礼物
     */
    public void deleteGift(final PendantItem pendantItem, final DeleteGiftListener callback)
    {
        // A null item reports RESULT_EMPTY with null items.
        if (pendantItem == null)
        {
            if (callback != null)
                callback.onResult(DeleteGiftListener.RESULT_EMPTY, null);

            return;
        }

        // Wraps the single item so that it takes the batch path.
        List<PendantItem> pendantItems = new ArrayList<PendantItem>();
        pendantItems.add(pendantItem);

        deleteGifts(pendantItems, callback);
    }

    /**
     * 批量删除礼物
     */
    public void deleteGifts(final List<PendantItem> pendantItems, final DeleteGiftListener callback)
    {
        if (pendantItems == null || pendantItems.isEmpty())
        {
            if (callback != null)
                callback.onResult(DeleteGiftListener.RESULT_EMPTY, null);

            return;
        }

        // 立即移除集合中的挂件信息
        updatePendants(pendantItems, false);

        // The local removal above runs before this check. With no network the gifts therefore stay
        // removed locally, and RESULT_NO_NETWORK is reported together with them.
        if (Device.getNetType() == -1)
        {
            if (callback != null)
                callback.onResult(DeleteGiftListener.RESULT_NO_NETWORK, pendantItems);

            return;
        }

        // Joins the ids with commas; for example, ids 4 and 8 give "4,8".
        StringBuilder actIds = new StringBuilder();

        for (int i = 0; i < pendantItems.size(); i++)
        {
            PendantItem pendantItem = pendantItems.get(i);

            if (pendantItem == null)
                break;

            if (i < pendantItems.size() - 1)
                actIds.append(pendantItem.id).append(",");
            else
                actIds.append(pendantItem.id);
        }

        CacheHttpChannel cacheHttpTask = new CacheHttpChannel();
        cacheHttpTask.setListener(new DeleteGiftCallback(this, callback, pendantItems));

        // The ids go in the query string and the URL passes through appendURLParam. drawGift
        // instead uses appendURLParamNoSign and posts a form.
        String url = URL.URL_BOOKSTORE_SHELF_GIFT_DELETE + "?" + "bookId" + "=" + bookId + "&" + "actIds" + "="
                + actIds.toString();
        url = URL.appendURLParam(url);

        LOG.I(TAG, "deleteGift_url:" + url);

        cacheHttpTask.get(url);
    }

    /**
     * 移除挂件并重新计算展示数据
     */
    public void removeGift(PendantItem pendantItem)
    {
        // Unlike deleteGifts, this sends no request. It also recomputes the shown set right away,
        // so a freed slot can be filled by the next showable pendant.
        if (pendantItem == null)
            return;

        List<PendantItem> pendantItems = new ArrayList<PendantItem>();
        pendantItems.add(pendantItem);

        updatePendants(pendantItems, true);
    }

    /**
     * 页面关闭，释放资源
     */
    public void release()
    {
        // Cancels only the list request. Executor shutdown lets already queued writes finish, but
        // any later submit is rejected, so the manager is not meant to be used after this.
        if (httpTask != null)
        {
            httpTask.cancel();
        }

        if (executor != null)
        {
            executor.shutdown();
        }

        clearAll();
    }

    /**
     * 数据初始化
     */
    private void initData()
    {
        // The user name is captured once, so cacheKey does not follow later account changes.
        userName = Account.getInstance().getUserName();
        cacheKey = PendantPaths.buildKey(bookId, userName);

        // Loading runs on the executor, so the constructor returns with pendants still empty.
        executor.submit(new LoadGiftsRunnable(this));
    }

    /**
     * 检查加载条件是否满足
     */
    final int checkRequestRecord()
    {
        // The initial -1 is always overwritten. remove(cacheKey) returning true selects 1 and
        // false selects 2, and LoadGiftsRunnable maps these to server and cache loading.
        int requestState = -1;

        if (requestRecordStore == null)
        {
            requestRecordStore = new PendantStore();
        }

        if (requestRecordStore.remove(cacheKey))
        {
            // 不存在或者过期加载网络
            requestState = 1;
        }
        else
        {
            // 未过期
            requestState = 2;
        }

        return requestState;
    }

    /**
     * 网络获取数据
     */
    final void loadFromServer()
    {
        //网络获取数据
        if (Device.getNetType() == -1)
            return;

        // The old listener is detached before cancelling, so a late reply to the earlier request
        // cannot add its items to pendants.
        if (httpTask != null)
        {
            httpTask.setListener(null);
            httpTask.cancel();
        }

        // A record stamped with the current time is stored for cacheKey before the request is
        // sent, whatever the outcome turns out to be.
        RequestRecord record = new RequestRecord(cacheKey);

        if (requestRecordStore == null)
        {
            requestRecordStore = new PendantStore();
        }

        requestRecordStore.add(record);

        String url = URL.URL_BOOKSTORE_SHELF_GIFT_QUERY + "?" + "bookId" + "=" + bookId;
        url = URL.appendURLParam(url);

        // LoadGiftsCallback is an inner class and changes pendants directly.
        httpTask = new CacheHttpChannel();
        httpTask.setListener(new LoadGiftsCallback());

        httpTask.get(url);

        LOG.I(TAG, "loadDataFromServer_url:" + url);
    }

    /**
     * 本地获取数据
     */
    final void loadFromCache()
    {
        // Items from the file are appended to whatever pendants already holds and then re-sorted
        // by descending id. refresh runs even when the file gave no items.
        List<PendantItem> items = PendantFileStore.load(cacheKey);

        if (items != null)
        {
            pendants.addAll(items);

            Collections.sort(pendants, new GiftIdComparator());
        }

        refresh();
    }

    /**
     * 根据用户 ，删除数据
     */
    public synchronized static void clearCache(String userName)
    {
        // A static method, not tied to any instance. "-1" wipes every file in the pendant
        // directory, and any other value deletes that name's file.
        if (ALL_IDS.equals(userName))
        {
            FILE.deleteFilesInDirectory(PendantPaths.getPendantDir());
        }
        else
        {
            FILE.delete(PendantPaths.getPendantPath(userName));
        }
    }

    /**
     * 获取展示的挂件
     */
    final List<PendantItem> getShownPendants()
    {
        // Returns a copy, so the listener can keep it while the map changes.
        return new ArrayList<PendantItem>(shownPendants.values());
    }

    /**
     * 刷新数据
     */
    private void refresh()
    {
        // Pruning pendants first means updateShown never picks an expired item. The listener is
        // told only when dirty is left set.
        removeExpiredPendants(); // 移除过期的挂件

        removeExpiredShown();

        updateShown();

        if (dirty)
        {
            notifyListener();
        }
    }

    /**
     * 移除无效的挂件
     */
    private void removeExpiredPendants()
    {
        if (pendants == null || pendants.isEmpty())
        {
            return;
        }

        Iterator<PendantItem> iterator = pendants.iterator();

        while (iterator.hasNext())
        {
            if (iterator.next().isExpired())
                iterator.remove();
        }
    }

    /**
     * 从shown集合中移除过期的挂件
     */
    private void removeExpiredShown()
    {
        Iterator<Map.Entry<Long, PendantItem>> iterator = shownPendants.entrySet().iterator();

        while (iterator.hasNext())
        {
            if (iterator.next().getValue().isExpired())
                iterator.remove();
        }
    }

    /**
     * 更新展示的挂件数据，从pendants 中取数据
     */
    private void updateShown()
    {
        // Walks pendants in descending-id order and takes the first three that were already
        // recorded as shown for cacheKey or that pass isShowable. For example, ids 9, 7, 5, 2,
        // where 9 was shown before and 7 fails isShowable, give {9, 5, 2}. A recorded item stays
        // shown even if it no longer matches the chapter.
        Map<Long, PendantItem> localShown = new TreeMap<Long, PendantItem>(new LongKeyComparator());

        for (int i = 0; i < pendants.size() && localShown.size() < MAX_SHOWN; i++)
        {
            final PendantItem item = pendants.get(i);

            if (shownStore == null)
            {
                shownStore = new ShownRecordStore();
            }

            if (shownStore.contains(cacheKey, item.id))
            {
                localShown.put(item.id, item);
            }
            else if (isShowable(item, getChapter()))
            {
                localShown.put(item.id, item);
            }
        }

        // Map equality compares the id-to-item pairs. Replacing the contents in place keeps the
        // same map object that SaveShownRunnable reads.
        if (!shownPendants.equals(localShown))
        {
            shownPendants.clear();
            shownPendants.putAll(localShown);
            dirty = true;
        }

        // dirty may still be set from an earlier change that was never notified, so the save is
        // queued in that case too.
        if (dirty)
        {
            // 保存最新展示数据
            executor.submit(new SaveShownRunnable(this));
        }
    }

    /**
     * 从pendants中移除传入的数据
     */
    private boolean removeMatching(List<PendantItem> items)
    {
        // Matches by id, not by identity, and removes every entry with that id. For example, items
        // [5] against pendants [9, 5, 2] leaves [9, 2] and returns true.
        boolean hasRemoved = false;

        if (items == null || items.isEmpty() || pendants == null || pendants.isEmpty())
        {
            return false;
        }

        for (PendantItem pendantItemCls : items)
        {
            Iterator<PendantItem> iterator = pendants.iterator();

            while (iterator.hasNext())
            {
                if (iterator.next().id == pendantItemCls.id)
                {
                    iterator.remove();
                    hasRemoved = true;
                }
            }
        }

        return hasRemoved;
    }

    /**
     * 从shown中移除传入的数据
     */
    private boolean removeShown(List<PendantItem> pendantItems)
    {
        // Returns true if any id was in the shown map. The shown-record deletion is queued
        // whenever both collections are non-empty, even if nothing matched.
        boolean result = false;

        if (pendantItems == null || pendantItems.isEmpty() || shownPendants == null || shownPendants.isEmpty())
        {
            return false;
        }

        for (PendantItem pendantItemCls : pendantItems)
        {
            result = (shownPendants.remove(pendantItemCls.id) != null) ? true : result;
        }

        // 删除挂件在shown集合中的存储
        executor.submit(new DeleteGiftsRunnable(this, pendantItems));

        return result;
    }

    /**
     * 将挂件从pendants和shown中移除，save为true时重新计算展示的挂件
     */
    public synchronized void updatePendants(List<PendantItem> items, boolean save)
    {
        // With save false (from deleteGifts) the shown set only shrinks. With true (from
        // removeGift) updateShown may pick replacements. The listener is told when a shown item
        // was removed or a change is pending.
        boolean hasRemovedPendants = removeMatching(items);

        boolean hasRemovedShown = removeShown(items);

        if (save)
            updateShown();

        if (hasRemovedShown || dirty)
        {
            notifyListener();
        }

        // 挂件发生删除时，重新存储挂件数据
        if (hasRemovedPendants)
        {
            // The cache file is rewritten only when pendants actually lost an item, after any
            // shown-record work already queued.
            executor.submit(new SaveGiftsRunnable(this));
        }
    }

    /**
     * 清理所有内存数据
     */
    private void clearAll()
    {
        // Clears memory only: clearRecords empties the record map without rewriting the
        // shown-record file.
        if (pendants != null)
            pendants.clear();

        if (shownPendants != null)
            shownPendants.clear();

        if (shownStore != null)
            shownStore.clearRecords();

        if (requestRecordStore != null)
            requestRecordStore.clear();
    }

    /**
     * 通知刷新展示数据
     */
    private void notifyListener()
    {
        // dirty is cleared before posting, so a later change sets it again and triggers a fresh
        // message.
        dirty = false;
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * 根据挂件数据以及当前章节，判断是否展示
     */
    private boolean isShowable(PendantItem pendantItem, int chapter)
    {
        // A null item, or any status other than LOCAL or OFFICIAL, is never shown.
        boolean isShowable = false;

        if (pendantItem == null)
            return isShowable;

        if (type == PriroZo.PendantStatus.LOCAL)
        {
            // 本地文件不需要判断章节
            isShowable = pendantItem.isValid() && !pendantItem.isExpired();
        }
        else if (type == PriroZo.PendantStatus.OFFICIAL)
        {
            isShowable = pendantItem.isValid() && !pendantItem.isExpired() && pendantItem.matchesChapter(chapter);
        }

        return isShowable;
    }

    /**
     * 设置当前阅读的章数
     */
    private void setChapter(int chapter)
    {
        // Logs the chapter on every call.
        if (currentChapter != chapter)
        {
            currentChapter = chapter;
        }

        LOG.I(TAG, "mCurrentChapter:" + currentChapter);
    }

    /**
     * 获取当前章节
     */
    private int getChapter()
    {
        return currentChapter;
    }

    /**
     * Handles the pendant-list reply. Every outcome except event 10 and a null body ends in
     * refresh. Failures delete the cache file, so a later cache load finds nothing.
     */
    private class LoadGiftsCallback implements HttpEventListener
    {
        @Override
        public void onHttpEvent(HttpTask task, int what, Object msg)
        {
            switch (what)
            {
                // Event 10 passes msg to setServerTimeFromHeader and loads nothing.
                case 10:
                    Util.setServerTimeFromHeader(msg);
                    break;
                case 5:
                    if (msg != null)
                    {
                        LOG.I(TAG, "data:" + msg.toString());

                        try
                        {
                            //解析数据
                            JSONObject jsonObject = new JSONObject((String) msg);
                            String code = jsonObject.optString("code");

                            if ("0".equals(code))
                            {
                                JSONObject object = jsonObject.optJSONObject("body");
                                // The body's expire value, in seconds, is stored in preferences;
                                // when the field is absent, the current RequestRecord.cacheTime is
                                // stored. RequestRecord reads that key when its class is
                                // initialised.
                                long expire = object.optLong("expire", RequestRecord.cacheTime);

                                SPHelper.getInstance().setLong("request_record_cache_time",
                                        expire);

                                JSONArray data = object.optJSONArray("list");

                                //无数据置空挂件缓存
                                if (data == null || data.length() == 0)
                                {
                                    // An empty list deletes the cache file. The break leaves the
                                    // switch, so refresh runs here once and not again below.
                                    PendantFileStore.save(null, cacheKey);
                                    refresh();
                                    break;
                                }

                                List<PendantItem> listData = new ArrayList<PendantItem>();

                                for (int i = 0; i < data.length(); i++)
                                {
                                    PendantItem itemData =
                                            PendantItem.fromJson(data.getJSONObject(i));

                                    // Skips entries that fromJson rejects, items that have already
                                    // expired and anything whose type is not "pendant".
                                    if (itemData == null)
                                        continue;

                                    if (itemData.isExpired())
                                    {
                                        //挂件已过期
                                        continue;
                                    }

                                    if ("pendant".equals(itemData.type))
                                    {
                                        listData.add(itemData);
                                    }
                                }

                                // New items are appended to pendants and sorted by descending id.
                                // The whole list is then written to the cache file on this
                                // callback's thread.
                                pendants.addAll(listData);
                                Collections.sort(pendants, new GiftIdComparator());

                                PendantFileStore.save(pendants, cacheKey);
                            }
                            else
                            {
                                //请求失败，清除本地挂件缓存
                                PendantFileStore.save(null, cacheKey);
                            }
                        }
                        catch (Exception e)
                        {
                            LOG.I(TAG, "PriroZoDataManager_Exception" + e.toString());
                        }

                        refresh();
                    }
                    break;
                case 0:
                    LOG.I(TAG, "EVENT_ON_ERROR:" + msg.toString());
                    // A failed request deletes the cache file, and refresh then recomputes from
                    // what is already in memory.
                    PendantFileStore.save(null, cacheKey);
                    refresh();
                    break;
            }
        }
    }

    /**
     * 按挂件id降序排列
     */
    private class GiftIdComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            PendantItem a = (PendantItem) o1;
            PendantItem b = (PendantItem) o2;
            return compareIds(a, b);
        }

        /**
         * For example, ids 3 and 7 give 3 - 7 = -4, negated to 4, so 3 sorts after 7.
         */
        public int compareIds(PendantItem left, PendantItem right)
        {
            long ret = left.id - right.id;
            return -(int) ret; // 差值超出int范围时结果不正确
        }
    }

    /**
     * map排序比较，按key降序
     */
    private class LongKeyComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            Long a = (Long) o1;
            Long b = (Long) o2;
            return compareKeys(a, b);
        }

        /**
         * TreeMap uses this as its key order. Keys that compare as 0 share one entry, so each id
         * appears at most once.
         */
        public int compareKeys(Long left, Long right)
        {
            long ret = left - right;
            return -(int) ret; // 差值超出int范围时结果不正确
        }
    }
}
