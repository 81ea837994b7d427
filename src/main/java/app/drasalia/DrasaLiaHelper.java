/*
 * Queues fee and order checks for audio albums, runs them one at a time on a background
 * HandlerThread, and routes each outcome back onto the main thread. submitOrderItem puts a
 * DownloadTask into feeItems under its key and calls runNextTask, which posts a FeeQueryTask for
 * the sorted head. postSuccess, postFailure and postCancel remove that task and start the next
 * one. They notify the task's own callback and every registered listener only when isOrderValid
 * accepts the task. Player state recorded by onPlaybackStarted decides whether a login or purchase
 * jump runs now or is parked in pendingBundle and replayed when a matching playback starts.
 */
package app.drasalia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.media.VoicePlayer;

import app.audio.entry.VoiceConstants;
import app.drasalia.callback.ActionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrasaLiaHelper {

    public static final String TAG = "DrasaLiaHelper";
    /**
     * Key of the newest submitted, played or replayed item; submitOrderItem, setPlayKey and
     * onPlaybackStarted write it, and isOrderValid compares finished tasks against it.
     */
    private volatile String currentKey;
    /**
     * Held only by isCurrentKey and isKeyOfBook around their string checks.
     */
    private Object lock = new Object();
    private static DrasaLiaHelper instance = new DrasaLiaHelper();
    /**
     * Listeners told of every delivered success, failure and cancel besides the task's own
     * callback; every access goes through a synchronized method.
     */
    private Set<ActionCallback<AudioAsset>> callbacks = new HashSet<>();
    /**
     * Queued tasks by key in insertion order; runNextTask sorts a copy with TaskComparator, and
     * because Collections.sort is stable, insertion order only breaks ties.
     */
    private Map<String, DownloadTask> feeItems = new LinkedHashMap<>();
    /**
     * A login or purchase jump parked while playback did not match the task, holding function,
     * key, needPlayerReusme, chapterId and, for jumpOrder, orderURL and feeInfo; onPlaybackStarted
     * replays and clears it.
     */
    public Bundle pendingBundle;
    private Handler mainHandler;
    private Handler workerHandler;
    private HandlerThread workerThread;
    private FeeQueryTask currentTask;

    private boolean playerActive;//有畅听音频在播放？
    private boolean resumeAllowed;//播放状态是否允许
    /**
     * Set only by onPlaybackStarted; isOrderStale and isOrderValid compare currentChapterId with a
     * task's reqType, not with an audio id.
     */
    private int currentBookId;
    private int currentChapterId;

    /**
     * Runs once for the eager singleton: the started HandlerThread's looper backs workerHandler so
     * FeeQueryTask work leaves the main thread, while mainHandler brings results back to it.
     */
    private DrasaLiaHelper() {
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("请求订单线程");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }


    /**
     * The set is a HashSet, so registering the same callback twice keeps one entry and delivers
     * once.
     */
    public synchronized void addCallback(ActionCallback<AudioAsset> callback) {
        callbacks.add(callback);
    }

    public synchronized void removeCallback(ActionCallback<AudioAsset> callback) {
        callbacks.remove(callback);
    }

    /**
     * Unlike postSuccess, this sends the result straight to PluginRely.mDrasaLiaCallback, leaves
     * the task queued and ignores isDecrypted and runnable; mode falls back to 0 when the key is
     * unknown.
     */
    public synchronized void deliverCachedSuccess(int bookId, final String key, String database, String filePath, String type, final boolean isDecrypted, final Runnable runnable) {
        final AudioAsset asset = new AudioAsset();
        asset.bookId = bookId;
        // An empty chapter list, not the queued task's audio ids.
        asset.chapterIds = new ArrayList<>();
        DownloadTask item = StringUtil.isEmpty(key) || !feeItems.containsKey(key) ? null : feeItems.get(key);
        asset.mode = item == null ? 0 : item.reqType;
        asset.mediaUrl = database;
        asset.token = filePath;
        asset.isBuy = true;
        asset.type = type;
        asset.isCacheAsset = false;
        IreaderApplication.getInstance().post(new Runnable() {
            @Override
            public void run() {
                PluginRely.mDrasaLiaCallback.onActionSuccess(asset);
            }
        });
    }

    /**
     * Loops under the instance monitor that addCallback and removeCallback also take, so another
     * thread cannot change the set mid-loop.
     */
    public synchronized void notifySuccess(AudioAsset asset) {
        for (ActionCallback<AudioAsset> callback : callbacks) {
            callback.onActionSuccess(asset);
        }
    }

    private synchronized void notifyFailed(AudioAsset asset) {
        for (ActionCallback<AudioAsset> callback : callbacks) {
            callback.onActionFailed(asset);
        }
    }

    private synchronized void notifyCancel(AudioAsset asset) {
        for (ActionCallback<AudioAsset> callback : callbacks) {
            callback.onActionCancel(asset);
        }
    }

    public static DrasaLiaHelper getInstance() {
        return instance;
    }

    /**
     * Single-audio, non-batch shortcut; pendingAudioId only matters when action is 1.
     */
    public void submitOrder(int reqType, int albumId, int audioId, String source, int action, int pendingAudioId, ActionCallback<AudioAsset> callback) {
        ArrayList<Integer> audioIds = new ArrayList<>();
        audioIds.add(audioId);
        submitOrderItem(reqType, albumId, audioIds, source, action, false, pendingAudioId, callback);
    }

    /**
     * 提交任务队列
     */
    public void submitOrderItem(int reqType, int albumId, ArrayList<Integer> audioIds, String source, int action, boolean isBachAction, int pendingAudioId, ActionCallback<AudioAsset> callback) {
        DownloadTask item = new DownloadTask(reqType, isBachAction, albumId, audioIds, source, action, callback);
        // When the new action is a play action, earlier play tasks are dropped before the new one
        // goes in.
        removeOrdersOfType(action);
        item.isBatch = isBachAction;
        // The newest submission becomes currentKey, so results still in flight for older keys are
        // later dropped by isOrderValid, except in the cases it accepts regardless of key.
        currentKey = item.key;
        // Removing before putting moves a resubmitted key to the end of the insertion order; a
        // plain put would replace the value but keep the old slot.
        feeItems.remove(currentKey);
        feeItems.put(item.key, item);
        // Action 1 with a positive pendingAudioId also queues an action-4 pending order for that
        // audio.
        if (action == 1 && pendingAudioId > 0) {
            addPendingOrder(reqType, albumId, pendingAudioId, source);
        }
        runNextTask();
    }

    /**
     * 添加待支付订单
     */
    public void addPendingOrder(int reqType, int albumId, int pendingAudioId, String source) {
        // Runs even when pendingAudioId is not positive, so every call clears all action-4 tasks
        // and leaves at most one queued afterwards.
        removeExpiredOrders();
        if (pendingAudioId > 0) {
            AlbumAssetBean bean = DownloadTaskRepository.getInstance().getFileManagerByType(reqType).getAsset(albumId, pendingAudioId);
            // Queued only when no valid stored asset exists for that album and audio; the task has
            // no callback, so postSuccess, postFailure and postCancel deliver its outcome to no
            // one.
            if (bean == null || !bean.isValid()) {
                ArrayList<Integer> audio = new ArrayList<>();
                audio.add(pendingAudioId);
                DownloadTask task = new DownloadTask(reqType, false, albumId, audio, source, 4, null);
                // An identical key already queued is kept, not replaced.
                if (!this.feeItems.containsKey(task.key)) {
                    this.feeItems.put(task.key, task);
                }
            }
        }
    }

    /**
     * 开始执行请求订单
     */
    final void runNextTask() {
        // Sorting a copy leaves the map's own order untouched; the head is whatever TaskComparator
        // ranks first.
        List<DownloadTask> keys = new ArrayList<DownloadTask>(feeItems.values());
        Collections.sort(keys, new TaskComparator());
        Iterator<DownloadTask> iterator = keys.iterator();
        if (iterator.hasNext()) {
            DownloadTask item = iterator.next();
            // 只看队首：未在执行或批量任务时才开始
            if (item != null && (item.progress != 1 || item.isBatch)) {
                LOG.D(TAG, "start:" + item.key);
                // Marking progress 1 before posting keeps a later call from starting the same
                // non-batch head twice, so that head blocks the queue until its result removes it;
                // a batch head bypasses the mark and is posted again on every call.
                item.progress = 1;
                currentTask = new FeeQueryTask(item);
                workerHandler.post(currentTask);
            }
        }
    }

    /**
     * 检测费用成功
     */
    public void notifyFeeSuccess(String key, String database, String filePath, String type, final boolean isDecrypted, final Runnable runnable, int offlineSupport) {
        // Plain fee success: not a cache asset, status 0.
        postSuccess(key, database, filePath, type, isDecrypted, runnable, false, 0, offlineSupport);
    }

    public void postSuccess(final String key, final String database, final String filePath, final String type, final boolean isDecrypted, final Runnable runnable, final boolean isCacheAsset, final int status, final int offlineSupport) {
        LOG.D(TAG, "onSuccess:" + key);
        VoiceConstants.getStoredSize("onFeeSuccess");
        // All queue changes for a result happen on the main thread, so removal, runNextTask and
        // delivery stay ordered with the other posted results.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The task is removed and the next one started before the validity check, so a
                // result dropped as stale still frees the queue.
                DownloadTask item = removeOrder(key);
                runNextTask();
                if (!isOrderValid(item)) {
                    return;
                }
                if (item != null && item.callback != null) {
                    AudioAsset asset = new AudioAsset();
                    asset.bookId = item.albumId;
                    asset.chapterIds = item.audioIds;
                    asset.mode = item.reqType;
                    asset.mediaUrl = database;
                    asset.token = filePath;
                    asset.isBuy = isDecrypted;
                    asset.type = type;
                    asset.isCacheAsset = isCacheAsset;
                    asset.status = status;
                    asset.index = offlineSupport;
                    item.callback.onActionSuccess(asset);
                    // FeeActionCallback callers skip the player refresh for the book; every other
                    // callback triggers VoicePlayer.onBookUpdated.
                    if (!(item.callback instanceof FeeActionCallback)) {
                        VoicePlayer.getInstance().onBookUpdated(asset.bookId);
                    }
                    notifySuccess(asset);
                    // runnable runs only on this delivered path; a result rejected by isOrderValid
                    // or lacking a callback never runs it.
                    if (runnable != null) {
                        runnable.run();
                    }
                    // Stores true under the book id in a private preferences file; commit writes
                    // synchronously on the main thread.
                    SharedPreferences CacheInfo = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.bookstore.SP", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = CacheInfo.edit();
                    editor.putBoolean(String.valueOf(asset.bookId),true);
                    editor.commit();

                }
            }
        });

    }

    /**
     * 请求订单失败
     */
    public void postFailure(final String inputKey, final Exception ex) {

        LOG.D(TAG, "onFail:" + inputKey);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadTask item = removeOrder(inputKey);
                runNextTask();
                if (!isOrderValid(item)) {
                    return;
                }
                if (item != null && item.callback != null) {
                    AudioAsset asset = new AudioAsset();
                    asset.bookId = item.albumId;
                    asset.chapterIds = item.audioIds;
                    asset.mode = item.reqType;
                    // The exception travels in asset.error; no media fields are set.
                    asset.error = ex;
                    item.callback.onActionFailed(asset);
                    notifyFailed(asset);
                }
            }
        });
    }

    /**
     * 支付取消
     */
    public void postCancel(final String inputKey) {
        LOG.D(TAG, "onCancel:" + inputKey);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Other tasks sharing the cancelled task's action are purged before the next task
                // starts, so one cancel also drops its siblings; any exception from that purge is
                // ignored.
                DownloadTask item = removeOrder(inputKey);
                try {
                    cancelRelatedOrders(item);
                } catch (Exception e) {

                }
                runNextTask();
                if (!isOrderValid(item)) {
                    return;
                }
                if (item != null && item.callback != null) {
                    AudioAsset asset = new AudioAsset();
                    // The key's third underscore-separated part sets isDownload, e.g. 12_34_down
                    // gives true; a key such as 12_34 throws at the split, keeping the fields set
                    // before it, and both callbacks still fire.
                    try {
                        asset.bookId = item.albumId;
                        asset.mode = item.reqType;
                        asset.chapterIds = item.audioIds;
                        asset.isDownload = "down".equals(inputKey.split("_")[2]);
                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                    item.callback.onActionCancel(asset);
                    notifyCancel(asset);
                }
            }
        });
    }

    /**
     * 跳转登录页
     * jumpLogin
     */
    public void postJumpLogin(final DownloadTask item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A task no longer valid is dropped, and dropping an action-4 task also clears
                // every other action-4 task.
                if (!isOrderValid(item)) {
                    removeOrder(item.key);
                    if (item.action == 4) {
                        removeExpiredOrders();
                    }
                    return;
                }
                // When playback does not match, the jump is parked in pendingBundle instead of
                // shown, unless a login or fee page is already in front, in which case nothing is
                // parked; either way the task stays queued.
                if (isOrderStale(item)) {
                    if (!(APP.getCurrActivity() instanceof LoginActivity) && !(APP.getCurrActivity() instanceof ActivityFee)) {
                        pendingBundle = new Bundle();
                        pendingBundle.putString("function", "jumpLogin");
                        pendingBundle.putString("key", item.key);
                        pendingBundle.putBoolean("needPlayerReusme", item.action == 8);
                        pendingBundle.putInt("chapterId", item.getAudioId());
                    }
                    return;
                }
                // On login success a non-batch task is resubmitted with no pending audio, which
                // makes it currentKey again and restarts it; a batch task or a failed login is
                // cancelled through postCancel.
                LoginHelper.loginWithCallback(APP.getCurrActivity(), 0, new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginFinished(boolean isLoginSuccess) {
                        if (isLoginSuccess) {
                            if (!item.isBatch) {
                                submitOrderItem(item.reqType, item.albumId, item.audioIds, item.source, item.action, item.isBatch, 0, item.callback);
                            } else {
                                getInstance().postCancel(item.key);
                            }
                        } else {
                            getInstance().postCancel(item.key);
                        }
                    }
                });
            }
        });
    }


    /**
     * 非正版跳转弹提示框
     */
    public void showFeeDialog(final DownloadTask item, final String orderURL, final String feeInfo) {
        // Called from postJumpOrder's main-thread runnable for action 3; button id 11 opens the
        // fee page with the task key, fee text and order URL, and every other id cancels the task.
        APP.showDialog("", "本期内容需要购买才可以查看哦", R.array.alert_drm_fail_btn, new IDefaultFooterListener() {
            @Override
            public void onEvent(int iD, Object tag) {
                if (iD == 11) {
                    Activity activity = APP.getCurrActivity();
                    Intent intent = new Intent(activity, ActivityFee.class);
                    Bundle extras = new Bundle();
                    extras.putString("feeKey", item.key);
                    extras.putString("feeInfo", feeInfo);
                    extras.putString("feeUrl", orderURL);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                    Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
                } else if (iD == 1) {
                    postCancel(item.key);
                } else {
                    postCancel(item.key);
                }
            }
        }, null);
    }

    /**
     * 拦截跳订购页
     * jumpOrder
     */
    public void postJumpOrder(final DownloadTask item, final String orderURL, final String feeInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The invalid-task exit is skipped while the login page is in front, so a task
                // coming back from login proceeds even if currentKey has moved on.
                if (!isOrderValid(item) && !(APP.getCurrActivity() instanceof LoginActivity)) {
                    removeOrder(item.key);
                    if (item.action == 4) {
                        removeExpiredOrders();
                    }
                    APP.hideProgressDialog();
                    return;
                }

                VoiceConstants.getStoredSize("jumpOrder");

                // Deferral here happens only when the fee page is not in front, as in
                // postJumpLogin.
                if (isOrderStale(item) && !(APP.getCurrActivity() instanceof LoginActivity)) {
                    if (!(APP.getCurrActivity() instanceof ActivityFee)) {
                        pendingBundle = new Bundle();
                        pendingBundle.putString("function", "jumpOrder");
                        pendingBundle.putString("key", item.key);
                        pendingBundle.putString("orderURL", orderURL);
                        pendingBundle.putString("feeInfo", feeInfo);
                        pendingBundle.putBoolean("needPlayerReusme", item.action == 8);
                        pendingBundle.putInt("chapterId", item.getAudioId());
                    }
                    return;
                }
                // Action 3 asks first through showFeeDialog; every other action opens the fee page
                // directly with the same extras.
                if (item.action == 3) {
                    showFeeDialog(item, orderURL, feeInfo);
                } else {
                    Activity activity = APP.getCurrActivity();
                    Intent intent = new Intent(activity, ActivityFee.class);
                    Bundle extras = new Bundle();
                    extras.putString("feeKey", item.key);
                    extras.putString("feeInfo", feeInfo);
                    extras.putString("feeUrl", orderURL);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                    Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
                }
            }
        });
    }

    /**
     * 清除待支付订单
     */
    final void removeExpiredOrders() {
        // Removes every action-4 task whatever its age, using the iterator's remove so the map can
        // change during the walk.
        Iterator<DownloadTask> iterator = feeItems.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().action == 4) {
                iterator.remove();
            }
        }
    }

    /**
     * 订单是否与当前播放状态不匹配
     */
    private boolean isOrderStale(DownloadTask item) {
        // Example: playing album 10 with chapter 2 and resume not allowed, a task for album 10,
        // reqType 2, action 8 is stale, while the same task with action 3 is not.
        return (!playerActive
                || item.albumId != currentBookId
                || item.reqType != currentChapterId
                || ((item.action == 1
                || item.action == 8
                || item.action == 7)
                && !resumeAllowed));
    }

    /**
     * Afterwards isOrderStale holds for every task, so jumps are parked until the next
     * onPlaybackStarted, and action-8 tasks fail isOrderValid.
     */
    public void resetPlayback() {
        playerActive = false;
        resumeAllowed = false;
    }

    public boolean isPlayingBook(int bookId) {
        return playerActive && resumeAllowed && bookId == currentBookId;
    }

    public void onPlaybackStarted(int bookId, int itemId, int chapterId, boolean allowResume) {
        playerActive = true;
        currentBookId = bookId;
        currentChapterId = chapterId;
        resumeAllowed = allowResume;
        // A parked jump is replayed only when its key starts with this bookId, it does not need
        // resume while resume is disallowed, and itemId equals the stored chapterId; e.g. key
        // 12_34_play with chapterId 34 replays for bookId 12 and itemId 34 but stays parked for
        // itemId 35.
        if (pendingBundle != null) {
            String function = pendingBundle.getString("function");
            String key = pendingBundle.getString("key");
            boolean needResume = pendingBundle.getBoolean("needPlayerReusme");
            int pendingChapterId = pendingBundle.getInt("chapterId");
            if (isKeyOfBook(key, bookId)
                    && !(needResume && !allowResume)
                    && itemId == pendingChapterId) {
                // currentKey goes back to the parked key so isOrderValid accepts the task when the
                // replayed jump runs.
                currentKey = key;
                DownloadTask item = feeItems.get(key);
                if (item != null) {
                    if ("jumpOrder".equals(function)) {
                        postJumpOrder(item, pendingBundle.getString("orderURL"), pendingBundle.getString("feeInfo"));
                    } else if ("jumpLogin".equals(function)) {
                        postJumpLogin(item);
                    }
                }
                // Cleared even when the task has left feeItems; the jump methods already took
                // their arguments and post their work to run later.
                pendingBundle = null;
            }
        }
    }

    public void clearPendingBundle() {
        pendingBundle = null;
    }

    /**
     * 取消同类型的挂起订单；下载订单只取消同一本书的
     */
    private void cancelRelatedOrders(DownloadTask item) {
        // Every other queued task with the same action is dropped, but for action 5 only those of
        // the same album; only dropped action-5 tasks get onActionCancel, and registered listeners
        // hear of none, so cancelling an action-1 task silently removes all other action-1 tasks.
        if (item != null) {
            feeItems.remove(item.key);
            Iterator<DownloadTask> iterator = feeItems.values().iterator();
            while (iterator.hasNext()) {
                DownloadTask orderItem = iterator.next();
                if (item.action == orderItem.action) {
                    if (item.action == 5 && item.albumId != orderItem.albumId) {
                        continue;
                    }
                    iterator.remove();
                    if (orderItem.callback != null) {
                        AudioAsset asset = new AudioAsset();
                        asset.bookId = orderItem.albumId;
                        asset.chapterIds = orderItem.audioIds;
                        if (orderItem.action == 5) {
                            orderItem.callback.onActionCancel(asset);
                        }
                    }
                }
            }
        }
    }

    /**
     * Null or empty keys leave the queue untouched and return null, which isOrderValid then
     * rejects.
     */
    private DownloadTask removeOrder(String inputKey) {
        if (StringUtil.isEmpty(inputKey)) {
            return null;
        }
        return feeItems.remove(inputKey);
    }

    /**
     * Example: album 12 and audio 34 give 12_34_play, and isCurrentKey then accepts only a task
     * with that exact key.
     */
    public void setPlayKey(int albumId, int audioId) {
        this.currentKey = albumId + "_" + audioId + "_play";
    }

    /**
     * 订单是否仍对应当前key
     */
    final boolean isOrderValid(DownloadTask item) {
        if (item == null) {
            return false;
        }
        // Checks run in order: action 5, or a currentKey containing _down or batch, accepts any
        // task, action 4 included; action 8 follows the recorded playback instead of the key;
        // action 4 is otherwise rejected; all other actions need an exact key match.
        if (item.action == 5
                || currentKey.contains("_down")
                || currentKey.contains("batch")) {
            return true;
        }
        if (item.action == 8) {
            return item.albumId == currentBookId
                    && item.reqType == currentChapterId
                    && resumeAllowed;
        }
        if (item.action == 4) {
            return false;
        }
        return isCurrentKey(item.key);
    }

    private boolean isCurrentKey(String inputKey) {
        synchronized (lock) {
            return inputKey.equals(currentKey);
        }
    }

    /**
     * Compares the first underscore-separated part with the id in decimal, so 12_34_play matches
     * 12; a failure such as a null key is printed and yields false.
     */
    private boolean isKeyOfBook(String inputKey, int bookId) {
        synchronized (lock) {
            try {
                return inputKey.split("_")[0].equals("" + bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 清除播放队列
     */
    private void removeOrdersOfType(int newAction) {
        // Removal goes through the keySet iterator, which changes feeItems in place during the
        // walk; removed tasks get no callback.
        if (DownloadTask.isPlayAction(newAction)) {
            Iterator<String> iterator = feeItems.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                DownloadTask item = feeItems.get(key);
                if (DownloadTask.isPlayAction(item.action)) {
                    iterator.remove();
                }
            }
        }
    }

}
