/*
 * Keeps one draggable float view inside a full-screen TrashView and picks what it shows from the
 * item list: nothing for an empty list, the single item's icon, or a gift-box image whose click
 * opens a FloatingActionMenu of all items. setItems sorts the list into a type, preloads images
 * and rebuilds the float view, and each rebuild first saves the dock side and y so the new view
 * reappears where the old one was. Opening the menu hides the float view to its edge, and the
 * helper listener classes finish the work through the package-visible fields (floatView,
 * actionMenu, menuOpen, menuState, floatState, touching). PriroZoFloatListener shows the menu
 * after the float view undocks, PriroZoMenuStateListener ends an expand or collapse, and
 * PriroZoTouchListener handles dragging over the trash.
 */
package com.torbedor.iReader.operate.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import app.prirozo.PendantItem;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 读中贴纸，可拖动，吸附屏幕，支持多个条目展开。
 */

public class PriroZo implements View.OnClickListener, TrashView.TrashListener {
    public static final String TAG = "priroZo";
    /**
     * Fraction of the float width pushed past the screen edge by a negative margin; at density 2 a
     * 60dp view is 120px, so the offset is -48px.
     */
    static final float OVERLAP_RATIO = 0.4f;
    /**
     * Marker id for the synthetic gift-box item that stands for several items; it must not
     * collide with a real gift id.
     */
    private static final long GIFT_ID = -1001;
    // menu state
    private static final int STATE_NONE = 0;
    private static final int STATE_EXPANDED = 1;
    private static final int STATE_ANIMATING = 2;
    private static final int FLOAT_NORMAL = 100;
    private static final int FLOAT_MENU = 101;
    private static final int FLOAT_RESTORE = 102;
    /**
     * refreshItems picks the type from the item count.
     */
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_SINGLE = 2;
    private static final int TYPE_MULTIPLE = 3;
    /**
     * resetWithNotify calls the listener only for MODE_NORMAL.
     */
    private static final int MODE_NORMAL = 1;
    private static final int MODE_COMPACT = 2;
    /**
     * Sizes in dp, turned into pixels by dpToPx when the layout params are built.
     */
    private static final int FLOAT_SIZE_DP = 60;
    private static final int MENU_SIZE_DP = 60;
    private static final int MENU_MARGIN_DP = 5;
    /**
     * The list last accepted by setItems, possibly null; isSameItems sorts it in place, so its
     * order can change.
     */
    List<PendantItem> items;
    // menu
    FloatingActionMenu actionMenu;
    // float view
    FloatView floatView;
    TrashView trashView;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL by PriroZoTouchListener, which
     * ignores other events while it is false.
     */
    boolean touching;
    /**
     * Set by openMenu and cleared by closeMenu and removeMenu; while it is true,
     * PriroZoTouchListener turns every touch into a cancel.
     */
    boolean menuOpen;
    /**
     * Receives floatView for a single item, or the tapped menu button for an item in the menu.
     */
    View.OnClickListener clickListener;
    private Context context;
    private int type = TYPE_EMPTY;
    /**
     * Both rects are reused by isOverlappingTrash on every move event.
     */
    private Rect trashRect;
    private Rect floatRect;
    /**
     * The item on the float view, which is the gift item when there are several items; it is null
     * after a changed setItems until showPendant runs, and stays null for an empty list.
     */
    private PendantItem current;
    /**
     * One-shot flag that buildFloatLayoutParams reads and clears.
     */
    private boolean restoreCentered;
    // float state
    int menuState = STATE_NONE;
    int floatState = FLOAT_NORMAL;
    /**
     * Carries the dock side and y from a removed float view to the next one.
     */
    private FloatState savedState = new FloatState();
    /**
     * Created once and attached again to each new float view.
     */
    private View.OnTouchListener touchListener = new PriroZoTouchListener(this);
    private FloatView.FloatListener floatListener = new PriroZoFloatListener(this);
    private PendantItemsListener listener;

    /**
     * The float view and the menu are later added to this TrashView, which fills viewContainer.
     */
    public PriroZo(Context context, @NonNull ViewGroup viewContainer) {
        this.context = context;
        trashView = new TrashView(context);
        trashView.setTrashListener(this);
        trashView.setTrashImage(R.drawable.dustbin);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        viewContainer.addView(trashView, params);
        trashRect = new Rect();
        floatRect = new Rect();
    }

    public void showFloat() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloat() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the float view and the menu, centers the next float view and passes the current
     * items to the listener; it does nothing when no float view exists.
     */
    public void reset() {
        resetWithNotify(MODE_NORMAL);
    }

    /**
     * True whenever a float view exists, even when it is hidden with GONE.
     */
    public boolean isFloatShown() {
        return floatView != null;
    }

    public void setClickListener(@Nullable View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * 设置订阅监听
     *
     * @param listener
     */
    public void setListener(PendantItemsListener listener) {
        this.listener = listener;
    }

    /**
     * A single item forwards floatView rather than the passed view; several items toggle the menu;
     * an empty list ignores the click.
     */
    @Override
    public void onClick(View view) {
        if (getType() == TYPE_SINGLE) {
            if (clickListener != null) {
                clickListener.onClick(floatView);
            }
        } else if (getType() == TYPE_MULTIPLE) {
            if (menuOpen) {
                closeMenu();
            } else {
                openMenu();
            }
        }
    }

    /**
     * Ignored unless the float view is idle (FLOAT_NORMAL) and the menu is closed.
     */
    public void openMenu() {
        if (floatState == FLOAT_NORMAL) {
            if (!menuOpen) {
                menuOpen = true;
                if (floatView != null) {
                    // Input is blocked until the expand finishes; PriroZoMenuStateListener
                    // enables it again.
                    floatView.setInteractive(false);
                }
                if (actionMenu != null) {
                    // Menu clicks are blocked as well; PriroZoMenuStateListener turns them back on
                    // once the expand ends.
                    actionMenu.setClickable(false);
                }
                startOpenAnimation();
            }
        }
    }

    public void closeMenu() {
        if (menuOpen) {
            menuOpen = false;
            if (actionMenu != null) {
                actionMenu.setClickable(false);
            }
            if (floatView != null) {
                floatView.setInteractive(false);
            }
            // STATE_NONE means the menu finished expanding, so it collapses with animation and
            // PriroZoMenuStateListener then removes it; during an open animation the menu is
            // removed at once and the float view is returned to its edge.
            if (menuState == STATE_NONE) {
                collapseMenu();
            } else if (menuState == STATE_EXPANDED || menuState == STATE_ANIMATING) {
                stopMenuAnimation();
                removeMenu();
            }
        }
    }

    /**
     * 设置items
     *
     * @param data items.
     */
    public void setItems(List<PendantItem> data) {
        // Lists with the same ids keep the current views; any other change clears current and
        // rebuilds.
        if (!isSameItems(items, data)) {
            items = data;
            current = null;
            refreshItems();
        }
    }

    public List<PendantItem> getItems() {
        return items;
    }

    /**
     * The multi-window check reads the global APP.isInMultiWindowMode, not newConfig.
     */
    public void onConfigChanged(Configuration newConfig) {
        onMultiWindowChanged(APP.isInMultiWindowMode);
        LOG.I(TAG, "newConfig:" + newConfig.toString());
    }

    public void onWindowModeChanged(boolean isInMultiWindowMode) {
        onMultiWindowChanged(isInMultiWindowMode);
    }

    @Override
    public void onDock(int side) {

    }

    /**
     * Only a float view in state 2 is reset when the container reports an undock.
     */
    @Override
    public void onUndock(int side) {
        if (floatView != null && floatView.getState() == 2) {
            reset();
        }
    }

    /**
     * Rebuilds a shown float view centered; its visibility follows APP.isInMultiWindowMode, and it
     * is hidden in multi-window mode.
     */
    public void onMultiWindowChanged(boolean isInMultiWindow) {
        LOG.I(TAG, "isInMultiWindow:" + isInMultiWindow);
        if (isFloatShown()) {
            clearViews();
            setRestoreCentered(true);
            createFloatView(current, APP.isInMultiWindowMode);
        }
    }

    /**
     * For example, three items give TYPE_MULTIPLE; an empty list makes showPendant only clear the
     * views, so the float view disappears.
     */
    private void refreshItems() {
        if (items == null || items.isEmpty()) {
            setType(TYPE_EMPTY);
        } else if (items.size() == 1) {
            setType(TYPE_SINGLE);
        } else if (items.size() > 1) {
            setType(TYPE_MULTIPLE);
        }
        // preload all images.
        preloadImages();
        showPendant();
    }

    /**
     * 根据缓存条目，预加载图片。
     */
    private void preloadImages() {
        // Each cache key is the cache dir plus the URL's hashCode, the same key createFloatView
        // uses, so the icon can come straight from the cache.
        if (items != null && items.size() > 0) {
            for (PendantItem item : items) {
                String imageIconUrl = item.imageIconUrl;
                String imagePicUrl = item.imagePicUrl;
                VolleyLoader.getInstance().get(imageIconUrl, PATH.getCacheDir() + imageIconUrl.hashCode(), null);
                VolleyLoader.getInstance().get(imagePicUrl, PATH.getCacheDir() + imagePicUrl.hashCode(), null);
            }
        }
    }

    /**
     * Only the single-item case sends a show event here; for several items
     * PriroZoMenuStateListener sends one per item when the menu opens.
     */
    private void showPendant() {
        clearViews();
        if (getType() == TYPE_SINGLE) {
            current = items.get(0);
            createFloatView(current, APP.isInMultiWindowMode);
            // BehaviorLog.
            Map<String, String> params = new ArrayMap<String, String>();
            params.put("page_type", "reading");
            params.put("page_key", current.bookId);
            params.put("cli_res_type", "icon");
            params.put("cli_res_id", String.valueOf(current.id));
            params.put("cli_res_name", current.giftName);
            BEvent.showEvent(params, true, null);
        } else if (getType() == TYPE_MULTIPLE) {
            // Several items show one gift-box item whose id is GIFT_ID; the real items appear
            // only in the menu.
            current = createGiftItem();
            createFloatView(current, APP.isInMultiWindowMode);
        }
    }

    private void clearViews() {
        // The state is saved before the views are removed because saveFloatState reads floatView
        // before setting it to null.
        saveFloatState();
        removeMenu();
    }

    private void resetWithNotify(int mode) {
        if (isFloatShown()) {
            clearViews();
            setRestoreCentered(true);
            if (mode == MODE_NORMAL && listener != null) {
                listener.onItemsChanged(getItems());
            }
        }
    }

    private void createFloatView(PendantItem item, boolean isInMultiWindow) {
        // Each call creates a new view; callers run clearViews first so that only one float view
        // sits in the container.
        floatView = new FloatView(context);
        floatView.setId(R.id.prirozo_floatview);
        floatView.setTag(item);
        // 默认显示礼盒图片。
        Bitmap defaultPic = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.prirozo_giftbox);
        if (item.id == GIFT_ID) {// 多个条目，显示礼盒
            floatView.setImageBitmap(defaultPic);
        } else {// 单个礼物
            floatView.setImageBitmap(defaultPic);
            String url = item.imageIconUrl;
            String key = PATH.getCacheDir() + url.hashCode();
            // PriroZoImageListener compares a response's key with this tag to drop images meant
            // for a replaced view.
            floatView.setTag(R.id.bitmap_str_key, key);
            VolleyLoader.getInstance().get(url, key, new PriroZoImageListener(this));
        }
        floatView.setOnTouchListener(touchListener);
        floatView.setOnClickListener(this);
        floatView.setFloatListener(floatListener);
        RelativeLayout.LayoutParams params = buildFloatLayoutParams();
        floatView.setDockSide(savedState.side);
        trashView.addView(floatView, params);
        floatView.scheduleFade();
        if (isInMultiWindow) {
            hideFloat();
        } else {
            showFloat();
        }
    }

    /**
     * A side of 2 is replaced by the previous dock side, because buildFloatLayoutParams handles
     * only sides 0 and 1.
     */
    private void saveFloatState() {
        if (floatView != null) {
            savedState.side = floatView.getDockSide();
            if (savedState.side == 2) {
                savedState.side = floatView.getPreviousDockSide();
            }
            savedState.y = (int) floatView.getY();
            trashView.removeView(floatView);
            // Detaching the listeners stops the removed view from calling back into this object.
            floatView.setOnTouchListener(null);
            floatView.setOnClickListener(null);
            floatView.setFloatListener((FloatView.FloatListener) null);
            floatView = null;
        }
    }

    /**
     * At density 3 the size is 180px and the offset -72px; side 0 aligns left with leftMargin -72.
     * With a container 1920px high, a saved y of 1800 is above 1740 (1920 - 180), so the view is
     * centered; the default y of -100 also centers it.
     */
    private RelativeLayout.LayoutParams buildFloatLayoutParams() {
        int height = dpToPx(context, FLOAT_SIZE_DP);
        int width = dpToPx(context, FLOAT_SIZE_DP);
        int offset = (int) -(width * OVERLAP_RATIO);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        if (savedState.side == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = offset;
        } else if (savedState.side == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = offset;
        }
        if (savedState.y < 0 || savedState.y > trashView.getHeight() - height || restoreCentered) {
            restoreCentered = false;
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.topMargin = savedState.y;
        }
        return params;
    }

    /**
     * The menu itself is shown later, when PriroZoFloatListener.onUndock sees menuOpen and calls
     * showMenuAt.
     */
    private void startOpenAnimation() {
        if (floatView != null) {
            menuState = STATE_EXPANDED;
            floatView.setInteractive(false);
            floatView.hideToEdge();
        }
    }

    /**
     * FLOAT_MENU blocks openMenu until PriroZoFloatListener.onUndock sets FLOAT_NORMAL again after
     * the view returns to its edge.
     */
    final void stopMenuAnimation() {
        if (floatView != null) {
            floatState = FLOAT_MENU;
            floatView.restoreToEdge();
        }
    }

    /**
     * x and y are the float view's position, passed on to place the menu beside it.
     */
    void showMenuAt(int x, int y) {
        menuState = STATE_ANIMATING;
        createMenu(x, y);
        if (actionMenu != null) {
            actionMenu.setClickable(false);
            actionMenu.expand();
        }
    }

    private void collapseMenu() {
        if (actionMenu != null) {
            actionMenu.collapse();
        }
    }

    /**
     * Uses the float view's previous dock side, so floatView must be non-null; side 0 sets
     * direction 1 and side 1 sets direction 2, and any other side sets neither direction nor
     * items.
     */
    private void createMenu(int x, int y) {
        actionMenu = new FloatingActionMenu(context);
        trashView.addView(actionMenu, buildMenuLayoutParams(floatView.getPreviousDockSide(), x, y));
        if (floatView.getPreviousDockSide() == 0) {
            actionMenu.setDirection(1);
            actionMenu.setItems(items);
        } else if (floatView.getPreviousDockSide() == 1) {
            ArrayList<PendantItem> reverse = new ArrayList<>(items);
            actionMenu.setDirection(2);
            actionMenu.setItems(reverse);
        }
        actionMenu.setOnItemClickListener(new PriroZoMenuClickListener(this));
        actionMenu.setOnExpandListener(new PriroZoMenuStateListener(this));
    }

    /**
     * Also clears menuOpen, so any path that removes the menu leaves it closed.
     */
    final void removeMenu() {
        if (actionMenu != null) {
            actionMenu.setOnItemClickListener(null);
            actionMenu.setOnExpandListener(null);
            trashView.removeView(actionMenu);
            menuOpen = false;
            actionMenu = null;
        }
    }

    /**
     * At density 2 the margin is 10px and norSize 120px: on side 0 with x = -48, leftMargin = 10 +
     * 72 = 82; on side 1 in a 1080px container with x = 1008, rightMargin = 10 + 72 = 82.
     */
    private RelativeLayout.LayoutParams buildMenuLayoutParams(int side, int x, int y) {
        int margin = dpToPx(context, MENU_MARGIN_DP);
        int norSize = dpToPx(context, FLOAT_SIZE_DP);
        int cmpSize = dpToPx(context, MENU_SIZE_DP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                cmpSize);
        params.topMargin = y;
        if (side == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = margin + (norSize + x);
        } else if (side == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = margin + (trashView.getWidth() - x);
        }
        return params;
    }

    private void setType(int type) {
        this.type = type;
    }

    private int getType() {
        return type;
    }

    private void setRestoreCentered(boolean restoreCentered) {
        this.restoreCentered = restoreCentered;
    }

    /**
     * Any intersection, even a single pixel, counts as overlapping; floatView must be non-null.
     */
    final boolean isOverlappingTrash() {
        trashView.getTrashRect(trashRect);
        floatView.fillBounds(floatRect);
        return Rect.intersects(trashRect, floatRect);
    }

    /**
     * Only the id is set; every other field keeps its default, so code reading this item's URLs
     * gets those defaults.
     */
    private PendantItem createGiftItem() {
        PendantItem item = new PendantItem();
        item.id = GIFT_ID;
        return item;
    }

    /**
     * Both null counts as the same, exactly one null does not, and different sizes do not;
     * otherwise both lists are sorted in place by descending id and their ids are joined into
     * strings, so ids {5, 2} and {2, 5} both give "52".
     */
    private boolean isSameItems(List<PendantItem> list1, List<PendantItem> list2) {
        boolean isSame = false;
        if (list1 == null && list2 == null) {
            isSame = true;
        } else if (list1 != null && list2 != null) {
            if (list1.size() == list2.size()) {
                Collections.sort(list1, new PendantIdComparator());
                Collections.sort(list2, new PendantIdComparator());
                StringBuilder str1 = new StringBuilder();
                StringBuilder str2 = new StringBuilder();
                for (PendantItem item : list1) {
                    str1.append(item.id);
                }
                for (PendantItem item : list2) {
                    str2.append(item.id);
                }
                isSame = (str1.toString().equals(str2.toString())) ? true : false;
            }
        }
        return isSame;
    }

    /**
     * Rounds half up: at density 2.625, 60dp gives 157.5 + 0.5, which truncates to 158; a null
     * context returns dp unchanged.
     */
    private int dpToPx(Context context, int dp) {
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        }
        return dp;
    }

    /**
     * reset calls this with the current items.
     */
    public interface PendantItemsListener {
        /**
         * Notify change.
         *
         * @param items
         */
        void onItemsChanged(List<PendantItem> items);
    }

    /**
     * The defaults put the first float view on side 1 (right) and center it, because y is
     * negative.
     */
    private class FloatState {
        int side = 1;
        int y = -100;
    }

    private class PendantIdComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareById((PendantItem) obj1, (PendantItem) obj2);
        }

        public int compareById(PendantItem o1, PendantItem o2) {
            // This order is descending by id; it never returns 0, so equal ids are placed in
            // either order.
            return o1.id > o2.id ? -1 : 1;
        }
    }

}
