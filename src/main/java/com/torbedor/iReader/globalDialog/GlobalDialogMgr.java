/*
 * A singleton that chooses which promotional pop dialog and which floating window to show for the
 * current page. fetchDialogData requests the configuration. parseResponse turns its pop and float
 * arrays into beans, starts their picture downloads, and saves a fresh response to a cache file
 * that loadFromCache reads back. checkToShowDialog and checkToShowFloat record the current target
 * and key, which later lookups turn into a location string. An entry matches when that string
 * contains one of its comma-separated pageLocation parts, the current time lies inside its window
 * and, for pops, the network type fits and the entry was not already shown.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.net.CacheHttpChannel;

import push.BreakPayDialog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalDialogMgr {
    public static final String KEY = "key";
    public static final String KEY_TARGET = "target";
    public static final String SP_DELETED_FLOAT_ID = "deleted_float_id";
    public static final String SP_SHOW_DATE = "dialog_show_date";

    public static final String FILE_JSON_DIALOG = "global_dialog.json";

    /**
     * These lists are created lazily by parseResponse and are only added to there; null means no
     * entries have been parsed yet. Copy-on-write lets the lookups iterate while a parse adds
     * entries.
     */
    private CopyOnWriteArrayList<GlobalDialogBean> popDialogs;
    private CopyOnWriteArrayList<GlobalDialogBean> floatDialogs;

    /**
     * The pop dialog built last by ShowPopRunnable. PopDismissListener sets it back to null when
     * the dialog closes.
     */
    ZYDialog popDialog;
    /**
     * The last target and key passed to checkToShowDialog or checkToShowFloat. The listeners and
     * runnables read them later to rebuild the location string.
     */
    String currentTarget;
    String currentKey;

    private GlobalDialogMgr() {
    }

    /**
     * Uses the initialization-on-demand holder idiom: the class-loading rules create INSTANCE
     * once, on the first call, without explicit locking.
     */
    public static final GlobalDialogMgr getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * FetchDialogListener receives the result and either parses it or falls back to the cached
     * copy.
     */
    public void fetchDialogData() {
        String url;
        url = URL.appendURLParam(URL.URL_GLOBAL_DIALOG);
        CacheHttpChannel cacheHttpChannel = new CacheHttpChannel();
        cacheHttpChannel.setEventListener(new FetchDialogListener(this));
        LOG.I("fetchDialogData", url);
        cacheHttpChannel.get(url);
    }

    /**
     * Only a response whose code is 0 and that has a body is used. A fresh response (isFromCache
     * false) is written to the cache before its lists are read. Its body.time in seconds seeds the
     * server clock in milliseconds, so 1700000000 becomes 1700000000000. An exception on a fresh
     * response triggers loadFromCache, but an exception on a cached one is only logged, which
     * keeps the two from calling each other repeatedly.
     */
    void parseResponse(String response, boolean isFromCache) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("code") == 0) {
                JSONObject body = obj.optJSONObject("body");
                if (body != null) {
                    if (!isFromCache) {
                        saveToCache(response);
                    }
                    JSONObject list = body.optJSONObject("list");
                    if (list != null) {
                        int i;
                        GlobalDialogBean dialog;
                        JSONArray pops = list.optJSONArray("pop");
                        JSONArray floats = list.optJSONArray("float");
                        if (pops != null && pops.length() > 0) {
                            // Arrays are walked from last to first, so within one parse the
                            // entries that come later in the JSON are checked first by the
                            // lookups.
                            for (i = pops.length() - 1; i >= 0; i--) {
                                JSONObject obj1 = (JSONObject) pops.get(i);
                                if (this.popDialogs == null) {
                                    this.popDialogs = new CopyOnWriteArrayList();
                                }
                                dialog = JSON.parseObject(obj1.toString(), GlobalDialogBean.class);
                                if (dialog != null) {
                                    // Pop pictures are loaded through ImageLoadTask and float
                                    // pictures through PosterLoadTask. Both use the plugin cache
                                    // dir plus the URL's hashCode as the file path, which is the
                                    // same path ShowPopRunnable and updateFloatView use.
                                    downloadPopPicture(dialog.picUrl);
                                    this.popDialogs.add(dialog);
                                }
                            }
                        }
                        if (floats != null && floats.length() > 0) {
                            for (i = floats.length() - 1; i >= 0; i--) {
                                JSONObject obj1 = (JSONObject) floats.get(i);
                                if (this.floatDialogs == null) {
                                    this.floatDialogs = new CopyOnWriteArrayList();
                                }
                                dialog = JSON.parseObject(obj1.toString(), GlobalDialogBean.class);
                                if (dialog != null) {
                                    downloadFloatPicture(dialog.picUrl);
                                    this.floatDialogs.add(dialog);
                                }
                            }
                        }
                    }
                    if (!isFromCache) {
                        long serverMills = body.optLong("time");
                        // The clock is set only while it is still unknown (-1), so a response that
                        // arrives after it is set never changes it.
                        if (Util.getServerTime() == -1 && serverMills > 0) {
                            Util.setServerTime(serverMills * 1000);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            LOG.e(th);
            if (!isFromCache) {
                loadFromCache();
            }
        }
    }

    /**
     * Stores the target and key, then posts ShowPopTask to the main handler. It posts only when
     * the target is non-empty, a current activity exists, and BreakPayDialog.shouldShowOn accepts
     * the target.
     */
    public void checkToShowDialog(String appTarget, String keyValue) {
        this.currentTarget = appTarget;
        this.currentKey = keyValue;
        findPopDialog(getCurrentLocation());
        Activity htmlActivity = APP.getCurrActivity();
        if (!TextUtils.isEmpty(appTarget) && htmlActivity != null && BreakPayDialog.shouldShowOn(appTarget)) {
            IreaderApplication.getInstance().getHandler().post(new ShowPopTask(this, appTarget));
        }
    }

    /**
     * Returns true only when a new float image load was started. It returns false when no entry
     * matches, in which case an attached float is removed, or when the matching bean is already
     * shown. isShow decides whether a match also sends an expose event.
     */
    public boolean checkToShowFloat(BaseFragment fragment, String appTarget, String keyValue, boolean isShow) {
        this.currentTarget = appTarget;
        this.currentKey = keyValue;
        String location = buildLocationParam(appTarget, keyValue);
        GlobalDialogBean dialog = findFloatDialog(location, isShow);
        return updateFloatView(fragment, appTarget, dialog);
    }

    final String getCurrentLocation() {
        return buildLocationParam(this.currentTarget, this.currentKey);
    }

    /**
     * Target "T" with key "K" gives "target=T&key=K". An empty or null key gives "target=T", and a
     * null target gives "target=null".
     */
    String buildLocationParam(String target, String key) {
        String result = "target=" + target;
        return result + (TextUtils.isEmpty(key) ? "" : "&key=" + key);
    }

    /**
     * Returns the first pop entry, in list order, that is inside its time window, matches the
     * network rule, is not marked as shown, and has a pageLocation part contained in location. It
     * returns null when there is no such entry or no pops were parsed.
     */
    GlobalDialogBean findPopDialog(String location) {
        if (TextUtils.isEmpty(location) || this.popDialogs == null || this.popDialogs.size() == 0) {
            return null;
        }
        int id = -1;
        String key = null;
        // PopClickListener and PopDismissListener write this value as the id, "_", and the day
        // string, so id 12 is stored as "12_" followed by DATE.getDateYMD of the current time.
        String showDate = SPHelperTemp.getInstance().getString(SP_SHOW_DATE, "");
        if (!TextUtils.isEmpty(showDate)) {
            String[] dateInfo = showDate.split("_");
            id = Integer.parseInt(dateInfo[0]);
            key = dateInfo[1];
        }
        // Times are compared in seconds, and both startTime and endTime are inclusive.
        long currentMills = Util.getServerTimeOrPhoneTime() / 1000;
        Iterator it = this.popDialogs.iterator();
        while (it.hasNext()) {
            GlobalDialogBean dialog = (GlobalDialogBean) it.next();
            if (currentMills >= dialog.startTime && currentMills <= dialog.endTime && isNetworkMatch(dialog)) {
                try {
                    boolean isShown;
                    // With showType 1, the stored id suppresses the entry only on the stored day,
                    // so it can match again on a later day. With any other type, the entry stays
                    // suppressed for as long as its id is the stored one.
                    if (dialog.showType == 1) {
                        isShown = dialog.id == id && DATE.getDateYMD(currentMills * 1000).equals(key);
                    } else {
                        isShown = dialog.id == id;
                    }
                    if (!isShown) {
                        // A null pageLocation throws here; the catch below logs it and the loop
                        // moves on to the next entry.
                        String[] targetArray = dialog.pageLocation.split(",");
                        List<String> list = Arrays.asList(targetArray);
                        for (int i = 0; i < list.size(); i++) {
                            if (location.contains((CharSequence) list.get(i))) {
                                return dialog;
                            }
                        }
                        continue;
                    } else {
                        continue;
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
        }
        return null;
    }

    /**
     * Works like findPopDialog but without the network and shown-date checks; only the single id
     * stored by FloatDeleteListener is excluded. When shouldExpose is set, a match sends one
     * expose event for the matched part before returning.
     */
    private GlobalDialogBean findFloatDialog(String location, boolean shouldExpose) {
        if (TextUtils.isEmpty(location) || this.floatDialogs == null) {
            return null;
        }
        int deletedId = SPHelperTemp.getInstance().getInt(SP_DELETED_FLOAT_ID, -1);
        long currentMills = Util.getServerTimeOrPhoneTime() / 1000;
        Iterator it = this.floatDialogs.iterator();
        while (it.hasNext()) {
            GlobalDialogBean dialog = (GlobalDialogBean) it.next();
            if (currentMills >= dialog.startTime && currentMills <= dialog.endTime) {
                if (dialog.id != deletedId) {
                    String[] targetArray = dialog.pageLocation.split(",");
                    List<String> list = Arrays.asList(targetArray);
                    for (int i = 0; i < list.size(); i++) {
                        if (location.contains((CharSequence) list.get(i))) {
                            if (shouldExpose) {
                                ArrayMap<String, String> params = new ArrayMap();
                                params.put("page_type", "float_window");
                                params.put("page_key", list.get(i));
                                params.put("cli_res_type", "expose");
                                params.put("cli_res_id", dialog.actId);
                                params.put("block_type", "float_window");
                                params.put("block_name", "浮窗");
                                params.put("block_id", String.valueOf(dialog.id));
                                BEvent.showEvent(params, true, null);
                            }
                            return dialog;
                        }
                    }
                    continue;
                } else {
                    continue;
                }
            }
        }
        return null;
    }

    /**
     * ShowPopRunnable re-reads the current location when it runs, so this call does not fix which
     * page the dialog belongs to.
     */
    private void showPopDialog(Activity activity, GlobalDialogBean dialog) {
        IreaderApplication.getInstance().post(new ShowPopRunnable(this, dialog, activity));
    }

    /**
     * If there is no entry, any attached float is removed and the result is false. If the entry
     * differs by reference from the bean tagged on the current float, an image load starts whose
     * FloatImageListener binds it, and the result is true. The same bean already shown gives
     * false. Because of the reference check, beans created by a new parse reload the image even
     * when their content is unchanged.
     */
    private boolean updateFloatView(BaseFragment fragment, String location, GlobalDialogBean dialog) {
        if (dialog == null) {
            if (!(fragment.mFloatView == null || fragment.mFloatView.getParent() == null)) {
                ((ViewGroup) fragment.mFloatView.getParent()).removeView(fragment.mFloatView);
                fragment.mFloatView = null;
            }
            return false;
        } else if (fragment.mFloatView == null || fragment.mFloatView.getTag() != dialog) {
            VolleyLoader.getInstance().get(dialog.picUrl, PluginRely.getCacheDir() + dialog.picUrl.hashCode(), new FloatImageListener(this, fragment, dialog));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Caches the picture at the same hashCode-based path that ShowPopRunnable checks before
     * showing the dialog.
     */
    final void downloadPopPicture(String url) {
        String filePath = PluginRely.getCacheDir() + url.hashCode();
        IreaderApplication.getInstance().getHandler().post(new ImageLoadTask(this, url, filePath));
    }

    private void downloadFloatPicture(String url) {
        String filePath = PluginRely.getCacheDir() + url.hashCode();
        IreaderApplication.getInstance().post(new PosterLoadTask(this, url, filePath));
    }

    /**
     * The picture and the close button share one click listener, which tells them apart by view
     * id. The dialog is centred on a transparent background.
     */
    ZYDialog createPopDialog(Context context, View.OnClickListener clickListener, DialogInterface.OnDismissListener dismissListener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_global, null);
        ImageView pic = (ImageView) rootView.findViewById(R.id.iv_dialog);
        ImageView close = (ImageView) rootView.findViewById(R.id.iv_close);
        close.setOnClickListener(clickListener);
        pic.setOnClickListener(clickListener);
        ZYDialog.setTagOnZYClick(pic);
        ZYDialog.setTagOnZYClick(close);
        return ZYDialog.newDialog(context).setBackgroundResource(R.color.transparent).setGravity(Gravity.CENTER).setRootView(rootView).setOnDismissListener(dismissListener).create();
    }

    /**
     * internetType 2 requires net type 3. Type 3 requires a known net type other than 3, so -1 and
     * 3 both fail. Any other internetType matches every network.
     */
    private boolean isNetworkMatch(GlobalDialogBean dialog) {
        switch (dialog.internetType) {
            case 2:
                if (DeviceInfor.getNetType(APP.getAppContext()) != 3) {
                    return false;
                }
                break;
            case 3:
                if (DeviceInfor.getNetType(APP.getAppContext()) == -1 || DeviceInfor.getNetType(APP.getAppContext()) == 3) {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Parses with isFromCache true, so a broken cache file is only logged and is neither rewritten
     * nor retried.
     */
    final void loadFromCache() {
        String filePath = getCacheFilePath();
        if (FILE.isExist(filePath)) {
            parseResponse(FILE.read(filePath), true);
        }
    }

    /**
     * The old file is deleted before writing, so the file holds only the latest fresh response.
     */
    private void saveToCache(String response) {
        String cacheFilePath = getCacheFilePath();
        FILE.delete(cacheFilePath);
        FILE.writeFile(response.getBytes(), cacheFilePath);
    }

    private String getCacheFilePath() {
        return PATH.getCacheDir() + FILE_JSON_DIALOG;
    }

    final void dismissPopDialog() {
        if (this.popDialog != null && this.popDialog.isShowing()) {
            this.popDialog.dismiss();
        }
    }

    /**
     * Returns true only when a dialog is showing, some pop still matches location, and the
     * dialog's root tag equals location. In every other case a showing dialog is dismissed and
     * false is returned. Its dismiss listener is removed first, so PopDismissListener neither
     * records the show date nor clears popDialog.
     */
    final boolean dismissPopIfMismatch(String location) {
        if (TextUtils.isEmpty(location)) {
            return false;
        }
        if (this.popDialog != null && this.popDialog.isShowing()) {
            if (findPopDialog(location) == null) {
                this.popDialog.setOnDismissListener(null);
                this.popDialog.dismiss();
            } else if (this.popDialog.getContentView() != null && !location.equals(this.popDialog.getRootView().getTag())) {
                this.popDialog.setOnDismissListener(null);
                this.popDialog.dismiss();
            } else {
                return true;
            }
        }
        return false;
    }

    private static class InstanceHolder {
        private static final GlobalDialogMgr INSTANCE = new GlobalDialogMgr();

        private InstanceHolder() {
        }
    }
}
