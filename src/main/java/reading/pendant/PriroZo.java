/*
 * Controls the gift pendants on the reading page. initDataManager parses the type string into a
 * PendantStatus and creates a PriroZoManager, which reports items back through onPendantsLoaded.
 * The first non-empty list creates a PendantViewManager. Tapping a pendant icon opens a dialog,
 * and tapping its picture draws the gift, with the result callback removing the item. Every public
 * action checks isEnabled and the relevant manager first, so nothing happens until initDataManager
 * has run with a type of zero or more.
 */
package reading.pendant;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.operate.view.PendantViewManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.prirozo.PendantItem;
import app.prirozo.PriroZoManager;

import java.util.List;
import java.util.Map;

public class PriroZo implements View.OnClickListener,
        PendantViewManager.PendantItemsListener,
        PriroZoManager.PendantsListener {

    public static final String TAG = "priroZo";

    /**
     * The values -1, 0 and 1 mirror the sign of the parsed type string.
     */
    public enum PendantStatus {
        UNKNOWN(-1),
        LOCAL(0),
        OFFICIAL(1);
        private int value;
        PendantStatus(int v) {
            value = v;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * Starts as UNKNOWN, which keeps every action disabled until setPendantType sees a usable
     * type.
     */
    private PendantStatus status = PendantStatus.UNKNOWN;
    private String pendantType;
    private Activity activity;
    private ViewGroup container;
    private PendantViewManager viewManager;
    private PriroZoManager dataManager;
    private AlertDialog dialog;
    /**
     * Shared with the listeners: showGiftDialog resets it, GiftImageListener sets it, and
     * GiftClickListener reads it.
     */
    public boolean imageLoaded;

    public PriroZo(@NonNull Activity activity, @NonNull ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * 初始化领取礼物的管理类
     * @param type 礼物类型：大于0为官方礼物，0为本地礼物
     * @param chapter 当前章节号
     */
    public void initDataManager(@NonNull String type, int chapter) {
        // Must run before isEnabled, because it sets status. Type "2" gives OFFICIAL and creates
        // the manager. An empty type gives UNKNOWN and leaves dataManager null.
        setPendantType(type);
        if (isEnabled()) {
            dataManager = new PriroZoManager(type, status, chapter);
            dataManager.setListener(this);
            LOG.I(TAG, "initDataManager:" + type);
       }
    }

    /**
     * 章节更新，需要更新礼物的展示
     */
    public void loadGiftPage(int chapterIndex) {
        if (isEnabled() && dataManager != null) {
            dataManager.onChapterChanged(chapterIndex);
        }
    }

    /**
     * 领取礼物
     */
    public void drawGift(PendantItem item) {
        if (isEnabled() && dataManager != null) {
            // The progress dialog shown here is hidden in DrawResultCallback.onResult.
            APP.showProgressDialog(APP.getString(R.string.prirozo_draw_gift_process));
            dataManager.drawGift(item, new DrawResultCallback());
        }
    }

    /**
     * 领取礼物的结果回调
     */
    private class DrawResultCallback implements PriroZoManager.DrawGiftListener {
        @Override
        public void onResult(int result, String msg, PendantItem item) {
            APP.hideProgressDialog();
            // Only -1 keeps the item. Any other result removes it locally, and the message is
            // shown either way.
            if (result != -1) {
                removeGift(item);
            }
            APP.showToast(msg);
        }
    }
    /**
     * 通知数据管理类删除礼物
     */
    public void deleteGift(PendantItem item) {
        if (!isEnabled() || dataManager == null) {
            return;
        }
        dataManager.deleteGift(item, new DeleteGiftResultListener(this));
    }

    /**
     * 刷新礼物数据
     */
    public void refreshGifts(List<PendantItem> deprecated) {
        if (isEnabled() && dataManager != null) {
            // The items passed in from onItemsChanged are sent for deletion as a batch.
            dataManager.deleteGifts(deprecated, new RefreshGiftsResultListener(this));
        }
    }

    /**
     * 删除单个礼物
     */
    public void removeGift(PendantItem item) {
        if (isEnabled() && dataManager != null) {
            dataManager.removeGift(item);
        }
    }


    public boolean canShowGift() {
        // False whenever the feature is disabled or no data manager exists.
        return isEnabled() && dataManager != null ? dataManager.hasPendants()
                : false;
    }

    @Override
    public void onPendantsLoaded(List<PendantItem> items) {
        // An existing view manager always receives the list, even an empty one. A new one is
        // created only for a non-empty list, so an empty first load creates no views.
        if (viewManager != null) {
            viewManager.setItems(items);
        } else if (items != null && items.size() > 0) {
            initViewManager();
            viewManager.setItems(items);
        }
    }

    /**
     * 初始化礼物 View 控制器，防止重复创建
     */
    public void initViewManager() {
        LOG.I(TAG, "intViewManager");
        // The null check on viewManager stops a second creation when this is called again.
        if (activity != null && container != null && viewManager == null) {
            viewManager = new PendantViewManager(activity, container);
            viewManager.setClickListener(this);
            viewManager.setListener(this);
        }
    }

    /**
     * 显示阅读页面的礼物
     */
    public void showPendantView() {
        LOG.I(TAG, "showPriroZoView");
        if (isEnabled() && viewManager != null) {
            viewManager.showFloat();
        }
    }

    /**
     * 隐藏阅读页面的礼物
     */
    public void hidePendantView() {
        LOG.I(TAG, "hidePriroZoView");
        if (isEnabled() && viewManager != null) {
            viewManager.hideFloat();
        }
    }

    public void closeMenu() {
        LOG.I(TAG, "closeMenu");
        if (isEnabled() && viewManager != null) {
            viewManager.closeMenu();
        }
    }

    /**
     * 点击阅读礼物
     */
    @Override
    public void onClick(View v) {
        // A net type of -1 counts as offline, and no dialog opens.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.prirozo_draw_gift_not_net);
        } else {
            Object tag = v.getTag();
            if (tag != null) {
                // The view's tag must be a PendantItem; any other tag type throws
                // ClassCastException.
                PendantItem item = (PendantItem) tag;
                showGiftDialog(item);
                Map<String, String> map = new ArrayMap<>();
                map.put("page_type", "reading");
                map.put("page_key", item.bookId);
                map.put("cli_res_type", "icon");
                map.put("cli_res_id", String.valueOf(item.id));
                map.put("cli_res_name", item.giftName);
                BEvent.clickEvent(map, true, null);
            }
        }
    }

    /**
     * 更新礼物数据回调
     */
    @Override
    public void onItemsChanged(List<PendantItem> items) {
        // Empty or null change lists trigger no deletion request.
        if (items != null && !items.isEmpty()) {
            refreshGifts(items);
        }
    }

    public void handleConfigChange(Configuration newConfig) {
        LOG.I(TAG, "onConfigurationChanged");
        if (isEnabled() && viewManager != null) {
            viewManager.onConfigChanged(newConfig);
            // In multi-window mode, any open gift dialog is closed on a configuration change.
            if (APP.isInMultiWindowMode) {
                dismissDialog();
            }
        }
    }

    /**
     * 分屏状态改变
     */
    public void onMultiWindowChanged(boolean state) {
        LOG.I(TAG, "onCustomMultiWindowChanged");
        if (isEnabled() && viewManager != null) {
            viewManager.onWindowModeChanged(state);
        }
    }

    /**
     * 设置礼物样式
     * @param status 大于0官方礼物，0本地礼物
     */
    private void setPendantType(String status) {
        pendantType = status;
        if (TextUtils.isEmpty(pendantType)) {
            this.status = PendantStatus.UNKNOWN;
        } else {
            // A non-numeric type throws NumberFormatException here. A negative one, such as "-3",
            // falls to UNKNOWN.
            int type = Integer.valueOf(pendantType);
            if (type > 0) {
                this.status = PendantStatus.OFFICIAL;
            } else if (type == 0) {
                this.status = PendantStatus.LOCAL;
            } else {
                this.status = PendantStatus.UNKNOWN;
            }
        }
    }

    public void release() {
        if (dataManager != null) {
            dataManager.release();
        }
    }

    private boolean isEnabled() {
        return status == PendantStatus.LOCAL || status == PendantStatus.OFFICIAL;
    }

    /**
     * 弹窗显示礼物
     */
    private void showGiftDialog(PendantItem item) {
        if (item == null) {
            return;
        }
        // The dialog is rebuilt on every call and replaces the dialog field, so dismissDialog acts
        // on the newest one.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.dialog_gift_info, null);
        dialog = new AlertDialog.Builder(activity, R.style.Pendant_DrawGift_Dialog).setView(
                rootView).create();
        dialog.setCanceledOnTouchOutside(false);
        // Dismissing by any route, including dismissDialog, posts the DismissListener message.
        dialog.setOnDismissListener(new DismissListener(this));

        ImageView giftImg = (ImageView) rootView.findViewById(R.id.gift_pic);
        String image = item.imagePicUrl;
        // Reset before loading, so this dialog cannot inherit a true value left by an earlier one.
        imageLoaded = false;
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            Drawable draw = APP.getResources().getDrawable(R.drawable.draw_gift_dailog_default);
            draw.setColorFilter(Util.getNightModeColorFilter());
            giftImg.setImageDrawable(draw);
        } else {
            giftImg.setImageResource(R.drawable.draw_gift_dailog_default);
        }
        // The key is the cache directory plus the hash of the picture URL. It is stored as the
        // view's tag, which GiftImageListener compares against the response's cache key.
        String url = PATH.getCacheDir() + image.hashCode();
        giftImg.setTag(R.id.bitmap_str_key, url);
        VolleyLoader.getInstance().get(image, url, new GiftImageListener(this, giftImg));

        giftImg.setOnClickListener(new GiftClickListener(this, item));

        dialog.show();
        // The width is changed after show(), using the activity's current decor view width.
        if (APP.isInMultiWindowMode) {
            // 分屏下对话框使用activity宽度适配
            int w = activity.getWindow().getDecorView().getWidth();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = w;
            dialog.getWindow().setAttributes(p);
            LOG.I(TAG, "width_getOwnerActivity:" + w);
        }
        // Logs a "window" show event. It differs from the "icon" click in onClick and the "window"
        // click in GiftClickListener.
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");  // 阅读页
        map.put("page_key", item.bookId);
        map.put("cli_res_type", "window");
        map.put("cli_res_id", String.valueOf(item.id));
        map.put("cli_res_name", item.giftName);
        BEvent.showEvent(map, true, null);
    }

    public void dismissDialog() {
        if (dialog != null) {
            // Clearing the field makes repeat calls no-ops until another dialog is shown.
            dialog.dismiss();
            dialog = null;
        }
    }


}
