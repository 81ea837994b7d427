/*
 * Keeps emoticon packs in step between a server, the local database and the shared in-memory
 * packList. requestSync posts a task that requests packs changed since the newest local
 * updated_time and then posts an asset check. The response listener deletes stale cached icons,
 * and a posted save task stores packs and stickers, reloads packList and starts bundle downloads.
 * Results are posted through notifyResult, while markOwned tells the soft-referenced callback.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.net.CacheHttpChannel;
import emoticon.EmotInfoDao;
import emoticon.EmotPackDao;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情包同步管理器
 *
 */
public class EmotPackSyncManager  {
    /**
     * Packs with their stickers as last built by loadPackList, null until first loaded. Each
     * reload replaces the whole list, and volatile makes the new reference visible to the threads
     * running posted tasks and HTTP callbacks.
     */
    public static volatile List<EmotPackInfo> packList;
    /**
     * AssetUpdateCheckTask clears this on entry and sets it only when no pack needs assets.
     */
    public static volatile boolean assetUpdating = false;
    private static final String tempSuffix = ".tmp";
    /**
     * Counts bundle downloads started by downloadPack; PackListSaveTask zeroes it first and
     * reports at once if it stays 0.
     */
    static int pendingCount = 0;
    /**
     * Once set, fetchPackList starts no further request.
     */
    public static boolean syncing;
    /**
     * Held softly so the UI listener can still be collected; check get() for null before use.
     */
    public static SoftReference<EmotPackCallback> listenerRef;

    /**
     * 表情包同步监听
     */
    public interface EmotPackCallback {
        /**
         * 同步成功/失败回调
         *
         * @param success success
         */
        void onSyncResult(boolean success);

        /**
         * 本地加载表情包数据回调
         *
         * @param dbList dbList
         */
        void onPackListLoaded(List<EmotPackInfo> dbList);

        /**
         * 表情包被置为已购后回调
         *
         * @param packID packID
         */
        void onPackOwned(int packID);
    }

    public static void requestSync() {
        IreaderApplication.getInstance().post(new EmotPackSyncTask());
    }

    /**
     * 请求已购表情包最新资源包
     */
    protected static void requestAssetDownload() {
        IreaderApplication.getInstance().post(new AssetUpdateCheckTask());
    }

    /**
     * 将表情包置为已购，同步本地数据库
     *
     * @param packID packID
     */
    public static void markOwned(int packID) {
        // Negative IDs and a not-yet-loaded packList do nothing, since only packs in memory are
        // matched.
        if (packID > -1 && packList != null) {
            for (EmotPackInfo packInfo : packList) {
                if (packID == packInfo.id) {
                    // The for-each keeps walking its original list after packList is reassigned
                    // below, because it holds that list's iterator.
                    packInfo.own = 1;
                    // 数据库 own=1
                    EmotPackDao.getInstance().updateInfo(packInfo);
                    // 内存同步
                    packList = loadPackList();
                    // 通知监听者更新UI
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onPackOwned(packID);
                    }
                }
            }
        }
    }

    /**
     * Each stored sticker is attached to every pack whose id equals its pack_id, then packs left
     * without stickers are dropped. An empty pack table gives null, but stored packs with no
     * stickers give an empty list, e.g. packs 1 and 2 with stickers only for pack 3.
     */
    static ArrayList<EmotPackInfo> loadPackList() {
        ArrayList<EmotPackInfo> packs = EmotPackDao.getInstance().queryAll();
        if (packs != null && packs.size() > 0) {
            ArrayList<EmotInfo> stickers = EmotInfoDao.getInstance().queryAll();
            if (stickers != null && stickers.size() > 0) {
                for (EmotInfo sticker : stickers) {
                    for (EmotPackInfo pack : packs) {
                        if (sticker.pack_id == pack.id) {
                            if (pack.sticker_info == null) {
                                pack.sticker_info = new ArrayList<EmotInfo>();
                            }
                            pack.sticker_info.add(sticker);
                        }
                    }
                }
            }
            // 删掉不含贴纸的包
            for (int i = packs.size() - 1; i >= 0; i--) {
                if (packs.get(i).sticker_info == null || packs.get(i).sticker_info.size() == 0) {
                    packs.remove(i);
                }
            }
        } else {
            packs = null;
        }
        return packs;
    }

    /**
     * 增量同步所有表情包数据
     *
     * @param ts ts
     */
    static void fetchPackList(long ts) {
        // ts goes out as the ts query parameter; EmotPackSyncTask passes the newest local
        // updated_time, or 0 when there are no packs.
        if (!syncing) {
            syncing = true;
            String url = URL.URL_EDITOR_EMOT + "&ts=" + ts;
            CacheHttpChannel http = new CacheHttpChannel();
            http.setEventListener(new PackListResponseListener());
            http.get(URL.appendURLParam(url));
        }
    }

    /**
     * 检查更新表情包资源包
     *
     * @param arrPack 需要更新资源的表情包列表
     */
    static void downloadAssets(List<EmotPackInfo> arrPack) {
        // IDs are joined with commas and the trailing comma is cut, e.g. packs 3 and 7 give "3,7,"
        // then "3,7", appended straight to the asset URL; the callback receives the same pack
        // list.
        if (arrPack != null && arrPack.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (EmotPackInfo info : arrPack) {
                builder.append(info.id).append(",");
            }
            String sid = builder.toString();
            sid = sid.substring(0, sid.length() - 1);
            String url = URL.URL_EDITOR_EMOT_ASSET + sid;
            CacheHttpChannel http = new CacheHttpChannel();
            http.setEventListener(new EmotPackListCallback(arrPack));
            http.get(URL.appendURLParam(url));
        }
    }

    /*
     * 根据更新用的表情包列表对比现有资源包列表 删除无用的缓存文件
     */
    static void deleteStaleFiles(List<EmotPackInfo> arr) {
        // Must run before the new list is saved, because it compares against the packList still in
        // memory. Files are deleted only for packs present in both lists, when the pack icon or a
        // same-id sticker's URL differs.
        if (arr != null && arr.size() > 0 && packList != null && packList.size() > 0) {
            List<EmotPackInfo> oldPacks = packList;
            // 遍历更新用列表 对比本地旧包后删除缓存
            for (EmotPackInfo newPack : arr) {
                for (EmotPackInfo oldPack : oldPacks) {
                    if (oldPack.id == newPack.id) {
                        //同一个包 检查icon路径是否变化
                        if (!oldPack.icon.equals(newPack.icon)) {
                            FILE.deleteFileSafe(ZyEditorHelper.getPackIconPath(oldPack.id));
                        }
                        //同一个包 检查各个表情ICON是否变化
                        if (newPack.sticker_info != null && newPack.sticker_info.size() > 0) {
                            if (oldPack.sticker_info != null && oldPack.sticker_info.size() > 0) {
                                for (EmotInfo me : newPack.sticker_info) {
                                    for (EmotInfo ye : oldPack.sticker_info) {
                                        if (me.id == ye.id && !ye.sticker_url.equals(me.sticker_url)) {
                                            FILE.deleteFileSafe(ZyEditorHelper.getEmotIconPath(ye.id));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    static void downloadPacks(List<EmotPackInfo> arr) {
        if (arr != null && arr.size() > 0) {
            for (EmotPackInfo pack : arr) {
                downloadPack(pack);
            }
        }
    }

    /**
     * 表情包资源包下载
     *
     * @param pack 表情包信息
     */
    private static void downloadPack(EmotPackInfo pack) {
        // Skips packs without a pack_url and packs that packList already contains by
        // List.contains; each accepted pack raises pendingCount before its request starts.
        if (pack != null && !StringUtil.isEmpty(pack.pack_url) && (packList == null || !packList.contains(pack))) {
            pendingCount++;
            CacheHttpChannel http = new CacheHttpChannel();
            final String target = ZyEditorHelper.getPackIconZipPath(pack.id) + tempSuffix;
            http.setEventListener(new EmotPackDownloadCallback(pack, target));
            http.getFile(URL.appendURLParam(pack.pack_url), target);
        }
    }

    /**
     * 通知同步结果
     *
     * @param success 是否成功
     */
    static void notifyResult(boolean success) {
        // Posts a LoadingDoneNotifier through the application instead of calling listeners on the
        // current thread.
        IreaderApplication.getInstance().post(new LoadingDoneNotifier(success));
    }

    /**
     * 持久化保存表情包所有信息
     *
     * @param packs 表情包列表信息
     */
    static void applyPackList(ArrayList<EmotPackInfo> packs) {
        // A null or empty server list leaves both the database and packList untouched; otherwise
        // packList is reloaded so it matches what was stored, minus sticker-less packs.
        if (packs != null && packs.size() > 0) {
            persistPacks(packs);
            packList = loadPackList();
        }
    }

    /**
     * 将表情包信息和其中的表情信息分别存入数据库
     *
     * @param packs 服务器返回的表情包列表
     */
    private static void persistPacks(ArrayList<EmotPackInfo> packs) {
        if (packs != null && packs.size() > 0) {
            EmotPackDao.getInstance().saveAll(packs);
            // 将表情包内的表情信息整理成列表
            ArrayList<EmotInfo> stickers = new ArrayList<EmotInfo>();
            for (EmotPackInfo pack : packs) {
                if (pack.sticker_info != null && pack.sticker_info.size() > 0) {
                    for (EmotInfo sticker : pack.sticker_info) {
                        // Nested stickers get their pack id stamped here, since loadPackList
                        // reattaches stickers only through pack_id.
                        sticker.pack_id = pack.id;
                    }
                    stickers.addAll(pack.sticker_info);
                }
            }
            EmotInfoDao.getInstance().saveAll(stickers);
        }
    }

}
