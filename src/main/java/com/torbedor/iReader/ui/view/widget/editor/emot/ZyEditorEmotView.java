/*
 * Hosts the editor's emoticon panel. A FrameLayout stacks an error/loading layer, a blank
 * placeholder and the real panel (pager, page indicator, pack tab list and delete key);
 * showPlaceholder and refreshView choose which layer is visible. bindAdapters loads the packs for
 * packType from ZyEditorHelper and builds a page adapter and a tab adapter over that same list.
 * Page changes move the tab selection, and tab clicks go to an EmotItemClickHandler. Sync results
 * arrive through a listener that EmotPackSyncManager holds softly, set in init and cleared on
 * detach. While a finger is down, host gestures are disabled, and a long press on the delete key
 * schedules a runnable.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.view.widget.CirclePageIndicator;
import com.torbedor.iReader.ui.view.widget.editor.PublisherEventTracker;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.EmotPackSyncManager;

import java.lang.ref.SoftReference;
import java.util.List;

public class ZyEditorEmotView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    View errorLayout;
    View errorRetryView;
    MaterialProgressBar loadingProgress;
    private View placeholderView;
    private View emotContainer;

    ViewPager emotPager;
    CirclePageIndicator pageIndicator;
    RecyclerView packList;
    ZyEditorEmotPageAdapter pageAdapter;
    EmotAdapter packAdapter;

    private View deleteButton;
    View packShadow;

    /**
     * Set in init to 3 unless setPackType or setBookInfo changes it. It is read by bindAdapters
     * and by pack-click reporting.
     */
    private int packType;
    private Context context;
    private String bookId;
    private String bookName;
    List<EmotPackInfo> packs;
    private EmotAdapter.EmotItemClickListener packClickListener;
    private EmotPackSyncManager.EmotPackCallback loadListener;

    /**
     * True from init, so the first showPlaceholder or refreshView binds the adapters. Binding
     * clears it, and nothing in this class sets it back to true.
     */
    private boolean needsRefresh;


    public ZyEditorEmotView(Context context) {
        super(context);
        init(context);
    }

    public ZyEditorEmotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZyEditorEmotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZyEditorEmotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.needsRefresh = true;
        setBackgroundColor(getResources().getColor(R.color.color_fffcfcfc));

        errorLayout = LayoutInflater.from(context).inflate(R.layout.zyeditor_emot_error_layout, null);
        errorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorRetryView = errorLayout.findViewById(R.id.error_layout);
        loadingProgress = errorLayout.findViewById(R.id.loading_progress);
        placeholderView = new View(context);
        placeholderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emotContainer = LayoutInflater.from(context).inflate(R.layout.zyeditor_emot_layout, null);
        emotContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emotPager = emotContainer.findViewById(R.id.zyeditor_emot_viewpager);
        pageIndicator = emotContainer.findViewById(R.id.zyeditor_emot_indicator);
        packList = emotContainer.findViewById(R.id.zyeditor_emot_pack_lst);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        packList.setLayoutManager(layoutManager);
        deleteButton = emotContainer.findViewById(R.id.zyeditor_emot_del);
        packShadow = emotContainer.findViewById(R.id.zyeditor_pack_shadow);

        // Children are added in the order error, placeholder, panel, and only the placeholder
        // starts visible.
        errorLayout.setVisibility(GONE);
        addView(errorLayout);
        placeholderView.setVisibility(VISIBLE);
        addView(placeholderView);
        emotContainer.setVisibility(GONE);
        addView(emotContainer);
        // Written to a static field, so the most recently constructed view replaces any earlier
        // listener. Being a soft reference, it may also be cleared under memory pressure.
        EmotPackSyncManager.listenerRef = new SoftReference<>(getLoadListener());

        errorRetryView.setOnClickListener(this);
        pageIndicator.setOnPageChangeListener(this);
        deleteButton.setOnClickListener(this);
        packType = 3;
    }

    /**
     * Reloads the packs and replaces both adapters, so the previous page and tab selection are
     * lost. The editor lookups walk the parent chain, so before this view is inside a ZyEditorView
     * both layout flags come out false.
     */
    public void bindAdapters() {
        packs = ZyEditorHelper.getLstEmot(packType);
        // The multi-window landscape flag needs both multi-window mode and landscape orientation.
        pageAdapter = new ZyEditorEmotPageAdapter(context, packs, isFullScreenLandscape(), isEditorInMultiWindow() && ZyEditorHelper.isLandscape());
        emotPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(emotPager);
        pageIndicator.setPageSizes(pageAdapter.getPageCounts());
        packAdapter = new EmotAdapter(context, packs);
        packAdapter.setItemClickListener(getPackClickListener());
        packList.setAdapter(packAdapter);
        pageIndicator.setPadding(0, 0, 0, EmotDimens.getPromptHeight());
        // Posted to the view's message queue, so the updater runs after this method returns rather
        // than inside it.
        post(new EmotIndicatorUpdater(this));
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    /**
     * Nothing is rebuilt here; the new values take effect on the next bindAdapters.
     */
    public void setBookInfo(String bookId, String bookName, int packType) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.packType = packType;
    }

    public boolean isEmotShowing() {
        return placeholderView != null && placeholderView.getVisibility() == VISIBLE;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden layers keep their layout space. Adapters are
     * bound here the first time only.
     */
    public void showPlaceholder() {
        errorLayout.setVisibility(INVISIBLE);
        emotContainer.setVisibility(INVISIBLE);
        placeholderView.setVisibility(VISIBLE);

        if (needsRefresh) {
            bindAdapters();
            needsRefresh = false;
        }
    }

    public void refreshView() {
        // Packs are reloaded only when the current list is empty; an existing list is reused as it
        // is.
        if (packs == null || packs.size() == 0) {
            packs = ZyEditorHelper.getLstEmot(packType);
        }
        if (packs.size() > 0) {
            // The progress animation is stopped only if the error layer was showing.
            if (errorLayout.getVisibility() != GONE) {
                loadingProgress.stopProgressAnim();
                errorLayout.setVisibility(GONE);
            }
            placeholderView.setVisibility(INVISIBLE);
            emotContainer.setVisibility(VISIBLE);
            // Also rebinds when the pager has no pages, for example when packs arrive after a bind
            // that found none.
            if (needsRefresh || pageAdapter == null || pageAdapter.getCount() == 0) {
                bindAdapters();
                needsRefresh = false;
            }
        } else {
            placeholderView.setVisibility(INVISIBLE);
            emotContainer.setVisibility(INVISIBLE);
            errorLayout.setVisibility(VISIBLE);
            // While a sync is running, the spinner shows; otherwise the retry view is offered.
            if (EmotPackSyncManager.syncing) {
                loadingProgress.setVisibility(VISIBLE);
                loadingProgress.startProgressAnim();
                errorRetryView.setVisibility(INVISIBLE);
            } else {
                loadingProgress.setVisibility(INVISIBLE);
                loadingProgress.stopProgressAnim();
                errorRetryView.setVisibility(VISIBLE);
            }
        }
    }

    // 长按删除键时延迟执行
    Runnable longPressRunnable = new DelLongPressRunnable(this);

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The indicator sees every event first, including events the pager later consumes.
        pageIndicator.handleTouchDown(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Gesture handling is turned off on down and turned back on in dispatchTouchEvent on
                // up, cancel or outside.
                PluginRely.enableGesture(false);
                if (isTouchInside(ev, deleteButton)) {
                    // If the finger lifts, cancels or leaves within 500ms, the runnable is removed
                    // below, so a short tap only triggers onClick.
                    postDelayed(longPressRunnable, 500);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                removeCallbacks(longPressRunnable);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first, so children handle the event before gestures are re-enabled on up,
        // cancel or outside.
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                PluginRely.enableGesture(true);
                break;
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the static reference so sync callbacks no longer reach this view after it leaves
        // the window.
        EmotPackSyncManager.listenerRef = null;
        super.onDetachedFromWindow();
    }

    private EmotAdapter.EmotItemClickListener getPackClickListener() {
        if (this.packClickListener == null) {
            // Created once and reused across rebinding, so every new EmotAdapter gets the same
            // handler.
            this.packClickListener = new EmotItemClickHandler(this);
        }
        return packClickListener;
    }

    private EmotPackSyncManager.EmotPackCallback getLoadListener() {
        if (this.loadListener == null) {
            this.loadListener = new EmotPackListener(this);
        }
        return loadListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:
                // Util.inQuickClick filters rapid repeat taps. The result of the sync comes back
                // through the load listener.
                if (!Util.inQuickClick()) {
                    loadingProgress.setVisibility(VISIBLE);
                    loadingProgress.startProgressAnim();
                    errorRetryView.setVisibility(INVISIBLE);
                    EmotPackSyncManager.requestSync();
                }
                break;
            case R.id.zyeditor_emot_del:
                onDeleteClicked();
                break;
        }
    }

    /**
     * Does nothing when this view is not inside a ZyEditorView.
     */
    final void onDeleteClicked() {
        ZyEditorView editorView = getEditorView();
        if (editorView != null) {
            editorView.delEmot();
        }
    }

    private boolean isEditorInMultiWindow() {
        boolean editorInMultiWindow = false;
        ZyEditorView editorView = getEditorView();
        if (editorView != null) {
            editorInMultiWindow = editorView.isInMultiWindowMode();
        }
        return editorInMultiWindow;
    }

    private boolean isFullScreenLandscape() {
        // Multi-window mode counts as true regardless of orientation; otherwise the editor must be
        // both full screen and landscape.
        boolean isFullScreenLandscape = isEditorInMultiWindow();
        if (!isFullScreenLandscape) {
            ZyEditorView editorView = getEditorView();
            if (editorView != null) {
                isFullScreenLandscape = editorView.isModeFullScreen() && ZyEditorHelper.isLandscape();
            }
        }
        return isFullScreenLandscape;
    }

    /**
     * Returns the nearest ZyEditorView ancestor, or null when there is none.
     */
    private ZyEditorView getEditorView() {
        ZyEditorView editorView = null;
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ZyEditorView) {
                editorView = (ZyEditorView) parent;
                break;
            }
            parent = parent.getParent();
        }
        return editorView;
    }

    private boolean isTouchInside(MotionEvent ev, View target) {
        if (ev == null) return false;

        int[] location = new int[2];
        target.getLocationInWindow(location);
        int left = location[0];
        int right = target.getWidth() + left;
        int top = location[1];
        int bottom = target.getHeight() + top;
        // Strict comparisons, so a touch exactly on an edge counts as outside.
        return ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the flat page index to its pack. Reporting and scrolling happen only when the
        // selected tab actually changes.
        int packIndex = pageAdapter.getPackIndexForPage(position);
        if (packAdapter.setSelectedPosition(packIndex)) {

            reportPackSelected(packIndex);

            LinearLayoutManager layoutManager = (LinearLayoutManager) packList.getLayoutManager();
            // Scrolls when the pack sits at or beyond the first or last visible tab, so a tab at
            // the visible edge is brought fully into view.
            if (packIndex <= layoutManager.findFirstVisibleItemPosition() || packIndex >= layoutManager.findLastVisibleItemPosition()) {
                packList.scrollToPosition(packIndex);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    final void reportPackSelected(int packIndex) {
        // The bounds check guards against an index past the tab list. The event is reported only
        // when an enclosing editor is found.
        if (packAdapter != null && packAdapter.getPacks() != null && packAdapter.getPacks().size() > packIndex) {
            ZyEditorView editorView = getEditorView();
            if (editorView != null) {
                EmotPackInfo emotPackInfo = packAdapter.getPacks().get(packIndex);
                PublisherEventTracker.clickEmotPack(packType, editorView.isIdeaInBook(), emotPackInfo);
            }
        }
    }

}
