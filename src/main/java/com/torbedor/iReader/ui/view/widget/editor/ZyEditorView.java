/*
 * Hosts a text editor's control bar together with a bottom panel that switches between the soft
 * keyboard and an emoticon picker, and keeps the panel's height equal to the measured keyboard
 * height so the two can swap without the layout jumping. One of the initControlBar variants must
 * run before the view is shown: it sets editMode, binds the edit text, control bar and buttons,
 * and wires listeners, and until then setVisibility forces GONE. A global layout listener, added
 * on attach, compares the window's visible height between layout passes to detect the keyboard
 * rising or falling, records its height through ZyEditorHelper and resizes the panel through
 * applyPanelHeight. Clicks go to panel toggling, style toggles and validated submit or insert
 * actions whose results are passed to the interact listener. The host forwards onResume, onPause
 * and multi-window changes so the draft is cached and focus and keyboard are restored.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.MultiWindowUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotDimens;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEditorEmotView;
import com.torbedor.net.CacheHttpChannel;

public class ZyEditorView extends FrameLayout implements View.OnClickListener
{
    /**
     * Applied only when applyPanelHeight receives -1 in withedit mode; converted to pixels and set
     * as the control bar's bottom margin.
     */
    private static final int BOTTOM_MARGIN_DP = 400;

    /**
     * Values stored in panelMode; the panel shows either the emoticon picker or space reserved for
     * the soft keyboard.
     */
    private static final int PANEL_EMOT = 1;
    private static final int PANEL_KEYBOARD = 2;

    /**
     * Values of editMode; other code compares editMode against the literals 1 and 2, which match
     * these constants, and -1 means no initControlBar call has run yet.
     */
    private static final int MODE_FULLSCREEN = 1;
    private static final int MODE_WITH_EDIT = 2;

    // View
    ZyEditText editText; // 输入框

    ImageView switchButton; // 键盘/表情切换按钮图标
    TextView submitView; // 提交按钮文本
    private View adjustStub; // 调整

    TextView countView; // 输入文本框数字计数
    ImageView insertImgView; // 插入图片按钮图标
    private ImageView insertBookView; // 插入书籍按钮图标
    private View styleView; // 样式编排按钮图标
    private ImageView boldView; // 粗体按钮图标
    private ImageView redView; // 红色按钮图标

    ZyEditorEmotView emotView; // 表情选择 view
    InputMethodManager inputMethodManager;
    private View controlBar;

    private Context context;
    private ViewTreeObserver treeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Height in pixels last applied to the panel; seeded from ZyEditorHelper, replaced by each
     * applyPanelHeight call (including 0) and by each new keyboard measurement in onLayoutChanged.
     */
    private int keyboardHeight;
    /**
     * Visible window height seen on the previous layout pass; 0 means no baseline, and
     * applyPanelHeight resets it so its own resize is not mistaken for a keyboard change.
     */
    private int lastVisibleHeight;
    /**
     * Bottom inset read from the root view in portrait, or 0; subtracted from the measured
     * keyboard height and, on immersive cartoon screens, added as panel padding.
     */
    private int frameBottomOffset;
    private int navigationHeight;
    /**
     * Baseline saved on entering multi-window mode and written back into lastVisibleHeight on
     * leaving it.
     */
    private int savedVisibleHeight;
    private int colorTranslucentWhite;
    /**
     * Set by onPause only while visible, so onResume restores focus and the panel just once after
     * a pause.
     */
    private boolean resumeRestore;
    /**
     * Keeps uiListener.show to one call per showing; setVisibility(VISIBLE) clears it.
     */
    private boolean uiShown;
    /**
     * Only onMultiWindowModeChanged clears this; updateMultiWindowState can only set it from the
     * global flag.
     */
    private boolean multiWindowMode;
    int panelMode;
    private int editorType;
    int maxLength;
    private String topicId;
    private String topicName;
    @VersionCode(750)
    private String maxLengthHint;
    // ui state
    private String lastHint;
    /**
     * -1 until initialized, 1 for fullscreen (caller-supplied edit text), 2 for withedit (edit
     * text from this layout).
     */
    int editMode;

    // callbacks
    private ZyEditorHelper.IInteractListener interactListener;
    private ZyEditorHelper.IUIListener uiListener;

    int colorOverlay;
    int colorRed;

    /**
     * Image insertion stays blocked until this is true; authMessage, when set, is the toast shown
     * instead of requesting again, and authPending keeps requestAuth from sending a second request
     * while one is flagged as in flight.
     */
    boolean imgAuthorized;
    String authMessage;
    private CacheHttpChannel cacheChannel;
    boolean authPending;


    // ======================================== 构造 && 初始化 ========================================

    public ZyEditorView(Context context)
    {
        super(context);
        init(context);
    }

    public ZyEditorView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ZyEditorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // Colors and the navigation height are read once here; colorTranslucentWhite is the tint
        // used to grey out insert buttons.
        this.context = context;
        keyboardHeight = ZyEditorHelper.getKeyboardHeight();
        colorOverlay = getResources().getColor(R.color.color_59222222);
        colorRed = getResources().getColor(R.color.color_FFE8554D);
        colorTranslucentWhite = getResources().getColor(R.color.color_80FFFFFF);
        // 底部菜单按钮区域的高度
        navigationHeight = ZyEditorHelper.getNavigationHeight(this.context);
        // 加载视图
        View emotContainer = LayoutInflater.from(this.context).inflate(R.layout.zyeditor_layout, null);
        // Wrapped height lets the container follow the panel height set later by applyPanelHeight.
        addView(emotContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        emotView = (ZyEditorEmotView) findViewById(R.id.zyeditor_emot_layout);

        resumeRestore = false;
        multiWindowMode = false;
        // -1 marks the view as uninitialized; setVisibility refuses to show it until an
        // initControlBar variant sets editMode.
        editMode = -1;
    }

    /**
     * 设置当前面板（表情 / 键盘）
     */
    void setPanel(final int panel)
    {
        // Emoticon mode swaps the icon to a keyboard glyph and hides the keyboard; keyboard mode
        // opens the keyboard first and leaves a placeholder in the panel so the reserved space
        // stays empty.
        panelMode = panel;

        if (PANEL_EMOT == panelMode)
        {
            switchButton.setImageResource(1 == editMode ? R.drawable.zyeditor_switch_keyboard_fullscreen
                    : R.drawable.zyeditor_switch_keyboard);
            emotView.refreshView();
            hideKeyboard();
        }
        else if (PANEL_KEYBOARD == panelMode)
        {
            showKeyboard();

            switchButton.setImageResource(1 == editMode ? R.drawable.zyeditor_switch_emot_fullscreen
                    : R.drawable.zyeditor_switch_emot);
            emotView.showPlaceholder();
        }

        // 设置表情内容板子
        if (isInMultiWindowMode()
                || (PANEL_EMOT == panelMode && (emotView.getLayoutParams().height == 0)))
        {
            // Resizing is needed in multi-window mode, where keyboard and emoticon heights differ
            // (0 versus the default), or when the emoticon panel was chosen while the panel had
            // been collapsed to 0, for example after a landscape fullscreen keyboard session.
            applyPanelHeight(computePanelHeight());
        }
    }

    private void togglePanel()
    {
        // 从表情板子切换到键盘
        if (PANEL_EMOT == panelMode)
        {
            setPanel(PANEL_KEYBOARD);
        }
        else
        // 从键盘切换到表情板子
        {
            setPanel(PANEL_EMOT);

            // Only the switch to emoticons is tracked, not the switch back to the keyboard.
            PublisherEventTracker.clickExpression(editorType, isIdeaInBook());
        }
    }

    public boolean isIdeaInBook()
    {
        // True only when a submit button was bound and is visible; in fullscreen mode without a
        // publish button submitView stays null, so this is false.
        return submitView != null && submitView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v)
    {
        // The switch button uses a 200 ms quick-click window, while the other buttons use Util's
        // default window.
        if (v == switchButton)
        {
            if (!Util.inQuickClick(200L))
            {
                togglePanel();
            }
        }
        else if (v == submitView)
        {
            if (!Util.inQuickClick())
            {
                if (checkSubmit())
                {
                    if (interactListener != null)
                    {
                        interactListener.submit(this, editText.getTextFormated());
                    }
                }
            }
        }
        else if (v == adjustStub)
        {
            // Goes through the overridden setVisibility, so the editor also clears focus, hides
            // the keyboard and notifies uiListener.hide.
            setVisibility(View.INVISIBLE);
        }
        else if (v == insertImgView)
        {
            if (!Util.inQuickClick())
            {
                if (checkInsertImg())
                {
                    if (interactListener != null)
                    {
                        interactListener.insertImg(this);
                    }
                }
            }
        }
        else if (v == insertBookView)
        {
            if (!Util.inQuickClick())
            {
                if (checkInsertBook())
                {
                    if (interactListener != null)
                    {
                        interactListener.insertBook(this, editText.getBookIds());
                    }
                }
            }
        }
        else if (v == styleView)
        {
            if (!Util.inQuickClick())
            {
                animateStyleButtons();
            }
        }
        else if (v == boldView)
        {
            if (!Util.inQuickClick())
            {
                toggleBold();
            }
        }
        else if (v == redView)
        {
            if (!Util.inQuickClick())
            {
                toggleRed();
            }
        }
        else if (v == editText)
        {
            // No quick-click guard here, so every tap can restore a collapsed keyboard panel.
            onEditTextClick();
        }
    }

    @Override
    public void setVisibility(int visibility)
    {
        // Any request to show or hide an uninitialized editor ends as GONE, which also skips the
        // focus and keyboard work below.
        if (editMode == -1)
        {
            // 未初始化
            super.setVisibility(View.GONE);
            return;
        }
        super.setVisibility(visibility);

        if (visibility == VISIBLE)
        {
            // Clearing uiShown lets the next keyboard-up layout pass report the new layout to
            // uiListener again.
            uiShown = false;

            EmotPackSyncManager.requestSync();

            // 多窗口 && 底部偏移量
            updateMultiWindowState();
            // Multi-window state and bottom offset are refreshed before computePanelHeight,
            // because both change the height it returns.
            updateFrameBottomOffset();

            // 进入默认是键盘类型
            panelMode = PANEL_KEYBOARD;
            // panelMode is set to keyboard before computing, so in multi-window mode the panel
            // gets 0 and in portrait it gets the stored keyboard height.
            applyPanelHeight(computePanelHeight());

            // Focus comes before setPanel so showSoftInput targets a focused edit text.
            editText.requestFocus();

            // 强制设置到键盘
            setPanel(PANEL_KEYBOARD);

            PublisherEventTracker.showEvent(editorType, isIdeaInBook());
        }
        else
        {
            // Leaving focus before hiding the keyboard keeps the edit text from reopening it.
            editText.clearFocus();
            hideKeyboard();

            if (uiListener != null)
            {
                uiListener.hide();
            }
        }
    }

    // ==================================== 生命周期 ============================================

    public void onResume()
    {
        // Only a pause that happened while visible triggers this restore.
        if (resumeRestore)
        {
            updateFrameBottomOffset();

            resumeRestore = false;

            // When the keyboard panel was open with reserved height, focus returns after 200 ms
            // and the refresh after 500 ms; otherwise focus returns now and the refresh is posted
            // with no delay.
            int t = 0;
            if (getVisibility() == View.VISIBLE)
            {
                if ((emotView.getLayoutParams().height > 0))
                {
                    if (PANEL_KEYBOARD == panelMode)
                    {
                        t = 500;
                        postDelayed(new EditorFocusRunnable(this), 200);
                    }
                    else
                    {
                        editText.requestFocus();
                    }
                }
            }
            postDelayed(new EditorRefreshRunnable(this), t);
        }
    }

    public void onPause()
    {
        if (getVisibility() == View.VISIBLE)
        {
            // The draft is cached under editorType; submitSuccess deletes the same cache entry.
            resumeRestore = true;

            editText.saveCache(editorType);

            // Removing the listener keeps layout changes during the pause from being read as
            // keyboard movements.
            unregisterLayoutListener();

            if (PANEL_KEYBOARD == panelMode)
            {
                // The keyboard is hidden only when the keyboard panel actually reserved space,
                // matching the case onResume restores.
                if ((emotView.getLayoutParams().height > 0))
                {
                    hideKeyboard();
                }
            }
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
    {
        // Entering multi-window saves the baseline, because applyPanelHeight below zeroes
        // lastVisibleHeight; leaving restores it at the end of this method.
        multiWindowMode = isInMultiWindowMode;
        if (multiWindowMode)
        {
            // 保存多窗口之前的高度，退出后恢复
            savedVisibleHeight = lastVisibleHeight;
        }
        if (getVisibility() == View.VISIBLE)
        {
            final int computeHeight = computePanelHeight();
            applyPanelHeight(computeHeight);

            // Focus and the panel are reapplied when the keyboard panel still holds space, or when
            // the computed height is -1, which applyPanelHeight handles by moving the control bar
            // instead of resizing.
            if ((PANEL_KEYBOARD == panelMode && emotView.getLayoutParams().height > 0)
                    || (-1 == computeHeight))
            {
                editText.requestFocus();
                setPanel(panelMode);
            }
        }
        if (!multiWindowMode)
        {
            lastVisibleHeight = savedVisibleHeight;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (getVisibility() == View.VISIBLE)
        {
            // In landscape the keyboard is reopened if the keyboard panel had space reserved; in
            // portrait an emoticon panel left at the default height is resized to the measured
            // keyboard height.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if ((PANEL_KEYBOARD == panelMode && emotView.getLayoutParams().height > 0))
                {
                    showKeyboard();
                }
            }
            else
            {
                if (PANEL_EMOT == panelMode && !isInMultiWindowMode()
                        && (EmotDimens.KEYBOARD_HEIGHT_DEFAULT == emotView.getLayoutParams().height))
                {
                    applyPanelHeight(computePanelHeight());
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The listener is removed before detaching so no layout pass drives a view that is leaving
        // the window, then the keyboard is closed.
        unregisterLayoutListener();
        super.onDetachedFromWindow();
        hideKeyboard();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        registerLayoutListener();
    }

    // ==================================== 软键盘 ============================================

    /**
     * 显示键盘
     */
    private void showKeyboard()
    {
        // The input method manager is fetched lazily from the application context and reused by
        // hideKeyboard.
        if (context != null)
        {
            if (inputMethodManager == null)
            {
                inputMethodManager = (InputMethodManager) APP.getAppContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            }
            try
            {
                // If the request is refused, for example before the edit text can take input,
                // SoftInputShower retries after 200 ms; RuntimeExceptions from the manager are
                // swallowed.
                boolean b = inputMethodManager.showSoftInput(editText, 0);

                if (!b)
                {
                    editText.postDelayed(new SoftInputShower(this), 200);
                }
            }
            catch (RuntimeException re)
            {
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard()
    {
        if (context != null)
        {
            if (inputMethodManager == null)
            {
                inputMethodManager = (InputMethodManager) APP.getAppContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            }

            // Hiding is requested only while the input method is active.
            if (inputMethodManager.isActive())
            {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    // =========================== 布局监听 ========================================================

    final void onLayoutChanged()
    {
        // Hidden editors and multi-window mode are skipped; in multi-window mode the panel sizes
        // come from computePanelHeight instead of measurement.
        if ((getVisibility() == View.VISIBLE) && !isInMultiWindowMode())
        {
            Rect r = new Rect();
            // 应用屏幕的可视区域大小，获取键盘未弹起时的底部的y坐标(相对于手机屏幕左上角坐标),
            getRootView().getWindowVisibleDisplayFrame(r);
            // Visible height is the window area left above the keyboard.
            int visibleHeight = r.bottom - r.top;
            int rootHeight = getRootView().getHeight();
            int heightDifference;
            // With no baseline the difference is the whole visible height: with root 2000 px and
            // visible 1900 px, 1900 exceeds 0.8 x 2000 and the pass only records the baseline;
            // with visible 1200 px (keyboard already up) it passes as a keyboard rise.
            if (lastVisibleHeight == 0)
            {
                lastVisibleHeight = visibleHeight;
                heightDifference = lastVisibleHeight;
            }
            else
            {
                heightDifference = lastVisibleHeight - visibleHeight;
                lastVisibleHeight = visibleHeight;
            }

            // 弹起和收起只要高度差小于1/4屏幕高度或大于0.8屏幕高度的,都过滤掉
            if (Math.abs(heightDifference) * 4 < rootHeight
                    || (heightDifference > rootHeight * 0.8)) { return; }

            if (heightDifference > 0)
            {
                // 键盘弹起了，这个值是键盘弹起后的高度
                int hh = rootHeight - lastVisibleHeight;

                int sofFragmentHeight = 0;
                if (ZyEditorHelper.isLandscape())
                {
                    // 横屏下考虑是否隐藏
                    if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)
                    {
                        // 减去状态栏高度
                        sofFragmentHeight = PluginRely.getStatusBarHeight();
                    }
                }
                else
                {
                    // 真实可见键盘的高度要减去状态栏，这里用反射法( 未隐藏手机状态栏时会出现 )
                    if (context instanceof ActivityBase
                            && ((ActivityBase) context).isTransparentStatusBarAble())
                    {
                        // 状态栏为透明，减去状态栏高度
                        sofFragmentHeight = PluginRely.getStatusBarHeight();
                    }
                    else
                    // 反射法
                    {
                        try
                        {
                            // Reads a field named mFrameOffsets from the root view through
                            // Util.getField and uses its top; any exception leaves the correction
                            // at 0.
                            Object obj = Util.getField(getRootView(), "mFrameOffsets");
                            sofFragmentHeight =
                                (obj != null && obj instanceof Rect) ? ((Rect) obj).top : 0;
                        }
                        catch (Exception e)
                        {
                            // 防止异常抛出
                        }
                    }
                }

                // 更新
                if (frameBottomOffset == 0)
                {
                    // The offset is fetched lazily if it was 0, so a keyboard measured before any
                    // offset read still accounts for it.
                    updateFrameBottomOffset();
                }
                // Example: 800 px minus a 60 px status bar minus a 0 offset gives 740 px; a new
                // value is persisted through ZyEditorHelper and the panel is resized to it.
                int temp = hh - sofFragmentHeight - frameBottomOffset;
                if (temp != keyboardHeight)
                {
                    keyboardHeight = temp;
                    ZyEditorHelper.setKeyboardHeight(keyboardHeight);
                    applyPanelHeight(computePanelHeight());
                }

                // 键盘弹起
                if (PANEL_KEYBOARD != panelMode)
                {
                    setPanel(PANEL_KEYBOARD);
                }

                if (!uiShown && uiListener != null)
                {
                    // The first value is the status bar correction plus the visible height minus
                    // the control bar height; the second is the keyboard height just stored.
                    uiListener.show(sofFragmentHeight + (visibleHeight - controlBar.getHeight()),
                        keyboardHeight);
                    uiShown = true;
                }
            }
            else
            {
                // A falling keyboard while the emoticon view reports showing collapses the panel
                // to 0 in fullscreen mode and hides the whole editor in withedit mode.
                if (emotView.isEmotShowing())
                {
                    if (1 == editMode)
                    {
                        applyPanelHeight(0);
                    }
                    else
                    {
                        setVisibility(INVISIBLE);
                    }
                }
            }
        }
    }

    final void registerLayoutListener()
    {
        // Each attach can bring a different ViewTreeObserver, so a changed observer first drops
        // the listener from the old one.
        if (treeObserver == null || getViewTreeObserver() != treeObserver)
        {
            unregisterLayoutListener();
            treeObserver = getViewTreeObserver();
        }

        // The listener is added once; unregisterLayoutListener clears the reference so the next
        // call adds a fresh one.
        if (layoutListener == null)
        {
            layoutListener = new EditorLayoutListener(this);
            treeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void unregisterLayoutListener()
    {
        if (layoutListener != null)
        {
            // A ViewTreeObserver that is no longer alive throws on removal, so it is checked
            // first; before Jelly Bean only the older removal method exists.
            if (treeObserver != null && treeObserver.isAlive())
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    treeObserver.removeOnGlobalLayoutListener(layoutListener);
                }
                else
                {
                    treeObserver.removeGlobalOnLayoutListener(layoutListener);
                }
            }
            // Cleared even when the observer was dead, so a later registration is never skipped.
            layoutListener = null;
        }
    }

    // ==================================== 多窗口模式 =======================================

    private void updateMultiWindowState()
    {
        // Only moves the flag from false to the global MultiWindowUtil value, and only when the
        // current activity is an ActivityBase.
        if (!multiWindowMode
                && (APP.getCurrActivity() != null && (APP.getCurrActivity() instanceof ActivityBase)))
        {
            multiWindowMode = MultiWindowUtil.inMultiWindowMode;
        }
    }

    public boolean isInMultiWindowMode()
    {
        return multiWindowMode;
    }

    private int computePanelHeight()
    {
        // In multi-window mode or landscape fullscreen the keyboard overlays the content, so the
        // keyboard panel gets 0 and emoticons the default height; otherwise both use the stored
        // keyboard height.
        if (isInMultiWindowMode())
        {
            return PANEL_KEYBOARD == panelMode ? 0 : EmotDimens.KEYBOARD_HEIGHT_DEFAULT;
        }
        else if ((1 == editMode) && ZyEditorHelper.isLandscape()) // fullscreen类型时，手机横屏
        {
            return PANEL_KEYBOARD == panelMode ? 0 : EmotDimens.KEYBOARD_HEIGHT_DEFAULT;
        }
        else
        {
            return ZyEditorHelper.getKeyboardHeight();
        }
    }

    /**
     * 单独计算一些特殊情况的底部偏移，导致键盘和表情板子无法对齐
     */
    private void updateFrameBottomOffset()
    {
        // Starts at 0 so landscape, multi-window and non-activity contexts get no offset.
        frameBottomOffset = 0;
        if (!ZyEditorHelper.isLandscape() && !isInMultiWindowMode() && context instanceof Activity)
        {
            try
            {
                Object obj = Util.getField(getRootView(), "mFrameOffsets");
                if (obj != null && obj instanceof Rect)
                {
                    frameBottomOffset = ((Rect) obj).bottom;
                    // A bottom inset larger than the navigation height is discarded: with
                    // navigation 126 px, an inset of 126 px is kept and 200 px becomes 0.
                    if (frameBottomOffset > navigationHeight)
                    {
                        frameBottomOffset = 0;
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * 设置和对齐表情板子高度
     */
    void applyPanelHeight(int h)
    {
        // Rebaselines keyboard detection, because the resize below triggers a layout pass that
        // would otherwise look like a keyboard movement.
        lastVisibleHeight = 0;

        // -1 resizes nothing: withedit raises the control bar by a 400 dp margin, fullscreen does
        // nothing.
        if (-1 == h)
        {
            // withedit 模式下上移控制栏
            if (2 == editMode)
            {
                ((LinearLayout.LayoutParams) controlBar.getLayoutParams()).bottomMargin =
                    Util.dipToPixel2(APP.getAppContext(), BOTTOM_MARGIN_DP);
            }
            return;
        }

        // Stored even when h is 0, so a later keyboard measurement always differs and is persisted
        // again.
        keyboardHeight = h;

        // 底部偏移
        int imperativePadding = 0;
        // On an immersive cartoon screen the panel grows by the bottom offset and pads its content
        // by the same amount: h 740 with offset 126 gives 866 px with 126 px padding.
        if (frameBottomOffset > 0 && APP.getCurrActivity() != null
                && (APP.getCurrActivity() instanceof ActivityCartoon)
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive)
        {
            // 漫画类的底部偏移
            imperativePadding = frameBottomOffset;
            emotView.setPadding(0, 0, 0, frameBottomOffset);
        }
        else
        {
            // 复位
            if (emotView.getPaddingBottom() > 0)
            {
                emotView.setPadding(0, 0, 0, 0);
            }
        }

        h += imperativePadding;

        // 重新设置表情板子的高度
        if (emotView.getLayoutParams().height != h)
        {
            emotView.getLayoutParams().height = h;

            // Fullscreen sizes the whole editor to the control bar height plus the panel; withedit
            // instead clears any margin added by the -1 path.
            if (1 == editMode)
            {
                getLayoutParams().height = controlBar.getLayoutParams().height + h;
            }
            else
            {
                // 还原导航按钮的偏移值
                LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) controlBar.getLayoutParams();
                if (lp.bottomMargin > 0)
                {
                    lp.bottomMargin = 0;
                }
            }

            // A positive height relayouts only the panel; a 0 height relayouts the whole editor so
            // it can shrink.
            if (h > 0)
            {
                emotView.requestLayout();
            }
            else
            {
                requestLayout();
            }
        }
    }

    // ========================================= 表情 ============================================

    public void clickEmot(EmotPackInfo packInfo, EmotInfo emotInfo)
    {
        // The tap is tracked before ZyEditorHelper.checkItemClick decides whether the emoticon may
        // be inserted.
        PublisherEventTracker.clickEmot(editorType, isIdeaInBook(), emotInfo);

        boolean inserted = ZyEditorHelper.checkItemClick(packInfo, emotInfo, topicId, topicName,
            editorType);

        // 还可以插入表情
        if (inserted)
        {
            ZyEditorHelper.EmotSaveFormat fmt = new ZyEditorHelper.EmotSaveFormat();
            fmt.emotId = emotInfo.id;
            fmt.packId = packInfo.id;
            fmt.name = emotInfo.name;
            fmt.width = packInfo.show_width;
            fmt.height = packInfo.show_height;
            fmt.type = packInfo.type;
            fmt.strChar = emotInfo.sticker_str;
            // 需要判断是否是弹幕，有些表情是要带文本进去
            editText.inputEmot(fmt, 3 == editorType);
        }
    }

    public void delEmot()
    {
        // Deletion is delegated entirely to the edit text.
        editText.delEmot();
    }

    // ============================================= 书籍书架 ===============================================

    public void inputBookItem(int bookId, String bookName, String author, String bookCoverUrl)
    {
        BookInsertInfo item = new BookInsertInfo();
        item.bookId = bookId;
        item.bookName = bookName;
        item.author = author;
        item.pic = bookCoverUrl;
        editText.inputBookItem(item);
    }

    // ============================================== 图片 ======================================

    public void inputImg(String path, String url)
    {
        editText.inputImg(path, url);
    }

    // ============================================= 初始化 ===================================

    public void initBEvent(String topicId, String topicName, int type)
    {
        // Topic data is kept for emoticon click checks and also handed to the emoticon view.
        this.topicId = topicId;
        this.topicName = topicName;
        this.editorType = type;
        emotView.setBookInfo(topicId, topicName, type);
    }

    /**
     * 用在 fullscreen (indexcomment)
     */
    public void initControlBar(int type, final ZyEditText editText, int maxLength,
            final TextView count, ZyEditorHelper.IInteractListener listener,
            boolean showPublishBtn)
    {
        // Fullscreen mode takes the edit text and counter from the caller rather than from this
        // layout.
        editMode = 1;
        this.editorType = type;
        this.maxLength = maxLength;
        this.interactListener = listener;

        this.editText = editText;
        controlBar = findViewById(R.id.zyeditor_controlbar_fullscreen);
        controlBar.setVisibility(View.VISIBLE);
        switchButton = (ImageView) findViewById(R.id.zyeditor_iv_switch_fullscreen);
        // Without the publish flag submitView is not bound here, so submit clicks and isIdeaInBook
        // depend on it staying null.
        if (showPublishBtn)
        {
            submitView = (TextView) findViewById(R.id.zyeditor_tv_submit_fullscreen);
            findViewById(R.id.zyeditor_stub_submit).setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
        }
        countView = count;
        // The counter starts from a formatted default string that includes maxLength.
        countView.setText(String.format(getResources().getString(R.string.editor_count_default),
            String.valueOf(maxLength)));

        // Only type 1 gets image, book and style buttons; the image button starts greyed and
        // unauthorized until initAuthInsertImg or the auth request grants it.
        if (1 == type)
        {
            // 默认为无图片
            insertImgView = (ImageView) findViewById(R.id.zyeditor_iv_insert_img);
            insertImgView.setVisibility(View.VISIBLE);
            insertImgView.setColorFilter(colorTranslucentWhite);
            imgAuthorized = false;
            // 书籍标注
            insertBookView = (ImageView) findViewById(R.id.zyeditor_iv_insert_book);
            insertBookView.setVisibility(View.VISIBLE);
            // 样式
            styleView = findViewById(R.id.zyeditor_iv_style);
            styleView.setVisibility(View.VISIBLE);
            boldView = (ImageView) findViewById(R.id.zyeditor_iv_style_bold);
            redView = (ImageView) findViewById(R.id.zyeditor_iv_style_red);
            // 编辑器监听
            this.editText.setZyUIUpdateListener(new EditorViewStateBridge(this));
            this.editText.updateCursor(false);
        }

        // Must run after the views above are assigned, because it dereferences switchButton,
        // editText and emotView.
        bindListeners();
    }

    public void initAuthInsertImg(boolean auth, String message)
    {
        // A no-op unless the image button was created, which only the fullscreen type 1 setup
        // does.
        if (insertImgView == null) { return; }
        this.imgAuthorized = auth;
        if (imgAuthorized)
        {
            insertImgView.clearColorFilter();
        }
        else
        {
            // An empty message triggers a network auth request; a non-empty one is kept and shown
            // as a toast when the image button is tapped.
            if (StringUtil.isEmpty(message))
            {
                requestAuth();
            }
            else
            {
                imgAuthorized = false;
                authMessage = message;
            }
        }
    }

    private void requestAuth()
    {
        // One channel and callback are created and reused for later requests.
        if (cacheChannel == null)
        {
            cacheChannel = new CacheHttpChannel();
            cacheChannel.setCallback(new EditorConfigCallback(this));
        }

        // While authPending is set, repeat calls send nothing; otherwise any previous request is
        // cancelled before the new one.
        if (!authPending)
        {
            cacheChannel.cancel();
            authPending = true;
            cacheChannel.requestUrl(URL.appendURLParam(URL.URL_EDITOR_TOPIC_AUTH));
        }
    }

    /**
     * 用在 withedit
     */
    public void initControlBar(int type, int maxLength, ZyEditorHelper.IInteractListener listener)
    {
        // Withedit mode uses the layout's own edit text and disables the Enter key on it.
        editMode = 2;
        this.editorType = type;
        this.maxLength = maxLength;
        this.interactListener = listener;

        controlBar = findViewById(R.id.zyeditor_controlbar_withedit);
        adjustStub = findViewById(R.id.zyeditor_stubview_adjust);
        controlBar.setVisibility(View.VISIBLE);
        adjustStub.setVisibility(View.VISIBLE);

        editText = (ZyEditText) findViewById(R.id.zyeditor_et_input);
        editText.disableKeyEventEnter();
        switchButton = (ImageView) findViewById(R.id.zyeditor_iv_switch_withedit);
        submitView = (TextView) findViewById(R.id.zyeditor_tv_submit_withedit);
        // Type 3 binds no counter and uses a different submit label.
        if (3 != editorType)
        {
            countView = (TextView) findViewById(R.id.zyeditor_tv_count_withedit);
            submitView.setText(getResources().getString(R.string.editor_submit));
        }
        else
        {
            submitView.setText(getResources().getString(R.string.editor_danmu_submit));
        }
        bindListeners();
    }

    /**
     * 非全屏模式，类型 99 时可自定义提交文案与字数提示
     */
    @VersionCode(750)
    public void initControlBarNotFullScreen(int type, int maxLength, boolean showSwitch,
            String title, String maxHint, ZyEditorHelper.IInteractListener listener)
    {
        // Any type other than 99 falls back to the plain withedit setup, ignoring showSwitch,
        // title and maxHint.
        if (99 != type)
        {
            initControlBar(type, maxLength, listener);
        }
        else
        {
            editMode = MODE_WITH_EDIT;
            this.editorType = type;
            this.maxLength = maxLength;
            this.interactListener = listener;

            controlBar = findViewById(R.id.zyeditor_controlbar_withedit);
            adjustStub = findViewById(R.id.zyeditor_stubview_adjust);
            controlBar.setVisibility(View.VISIBLE);
            adjustStub.setVisibility(View.VISIBLE);

            editText = (ZyEditText) findViewById(R.id.zyeditor_et_input);
            editText.disableKeyEventEnter();
            switchButton = (ImageView) findViewById(R.id.zyeditor_iv_switch_withedit);
            // Hiding the switch also sets the right padding equal to the left so the text is not
            // inset on that side.
            if (!showSwitch)
            {
                switchButton.setVisibility(View.GONE);
                editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(),
                    editText.getPaddingLeft(), editText.getPaddingBottom());
            }
            submitView = (TextView) findViewById(R.id.zyeditor_tv_submit_withedit);
            if (StringUtil.isEmpty(title))
            {
                submitView.setText(getResources().getString(R.string.editor_submit));
            }
            else
            {
                submitView.setText(title);
            }

            // A custom hint replaces the counter, and bindListeners passes it to setMaxLength;
            // without one the counter is bound and no length limit message is set.
            if (!StringUtil.isEmpty(maxHint))
            {
                maxLengthHint = maxHint;
            }
            else
            {
                countView = (TextView) findViewById(R.id.zyeditor_tv_count_withedit);
            }
            bindListeners();
        }
    }

    @VersionCode(750)
    public ZyEditText getViewEditText()
    {
        return editText;
    }

    public boolean isModeFullScreen()
    {
        return MODE_FULLSCREEN == editMode;
    }

    public void updateEditTextHint(String hint, String hintFmt)
    {
        // Resets when the hint key differs from the last one or either is null; hintFmt is what is
        // displayed, and the reset also clears any typed text.
        if (editText != null && (lastHint == null || hint == null || !hint.equals(lastHint)))
        {
            lastHint = hint;
            editText.setText("");
            editText.setHint(hintFmt);
        }
    }

    public void setUIListener(ZyEditorHelper.IUIListener uiListener)
    {
        this.uiListener = uiListener;
    }

    @VersionCode(742)
    public void setInteractListener(ZyEditorHelper.IInteractListener interactListener)
    {
        this.interactListener = interactListener;
    }

    private void bindListeners()
    {
        switchButton.setOnClickListener(this);
        if (submitView != null)
        {
            submitView.setOnClickListener(this);
            // Submit starts disabled for every mode.
            submitView.setEnabled(false);
        }

        if (adjustStub != null)
        {
            adjustStub.setOnClickListener(this);
        }

        if (insertImgView != null)
        {
            insertImgView.setOnClickListener(this);
        }

        if (insertBookView != null)
        {
            insertBookView.setOnClickListener(this);
        }

        if (styleView != null)
        {
            styleView.setOnClickListener(this);
        }

        if (boldView != null)
        {
            boldView.setOnClickListener(this);
        }

        if (redView != null)
        {
            redView.setOnClickListener(this);
        }

        emotView.setPackType(editorType);

        // Only type 3 and type 99 with a custom hint set a length limit and message on the edit
        // text.
        if (3 == editorType)
        {
            editText.setMaxLength(maxLength,
                getResources().getString(R.string.editor_danmu_input_limits));
        }
        else if (99 == editorType)
        {
            if (!StringUtil.isEmpty(maxLengthHint))
            {
                editText.setMaxLength(maxLength, maxLengthHint);
            }
        }

        // 编辑器事件监听
        editText.setOnClickListener(this);
        // Long-press, key and text-change handlers are all bound to this view.
        editText.setZyOnLongClickListener(new EditorClickHandler(this));
        editText.setOnKeyListener(new EditorBackKeyListener(this));
        editText.setZyTextWatcher(new EditorTextCounter(this));
    }

    public void disapear()
    {
        // Hiding already clears focus and closes the keyboard; the text is emptied afterwards.
        setVisibility(INVISIBLE);
        editText.clearFocus();
        editText.setText("");
    }

    public void submitSuccess()
    {
        // Removes the draft saved by onPause under the same editorType.
        editText.deleteCache(editorType);
    }

    // ============================================ IndexCommentEditorLayout 样式 ================

    private void animateStyleButtons()
    {
        PublisherEventTracker.clickFont();

        // The bold and red buttons must be visible before their state is synced, since
        // updateBoldState and updateRedState skip hidden views.
        styleView.setVisibility(GONE);
        boldView.setVisibility(VISIBLE);
        redView.setVisibility(VISIBLE);

        updateBoldState(editText.isCurCursorBold());
        updateRedState(editText.isCurCursorRed());

        // Bold starts 7 dp and red 14 dp to the left of its resting place, both fading in and
        // sliding to position together over 400 ms with deceleration.
        int d1 = Util.dipToPixel2(7);
        int d2 = Util.dipToPixel2(14);
        ObjectAnimator boldAlpha = ObjectAnimator.ofFloat(boldView, "alpha", 0F, 1F);
        ObjectAnimator boldRightToLeft = ObjectAnimator.ofFloat(boldView, "translationX", -d1, 0F);

        ObjectAnimator redAlpha = ObjectAnimator.ofFloat(redView, "alpha", 0F, 1F);
        ObjectAnimator redRightToLeft = ObjectAnimator.ofFloat(redView, "translationX", -d2, 0F);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400L);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        animatorSet.play(boldAlpha).with(boldRightToLeft).with(redAlpha).with(redRightToLeft);
        animatorSet.start();
    }

    void updateInsertBookTint(boolean isColorBook)
    {
        // The tag caches the last tint state: true means greyed, which checkInsertBook reads as
        // the limit being reached.
        if (insertBookView.getVisibility() == VISIBLE)
        {
            boolean a = insertBookView.getTag() != null && (boolean) insertBookView.getTag();
            if (a != isColorBook)
            {
                if (isColorBook)
                {
                    insertBookView.setColorFilter(colorTranslucentWhite);
                }
                else
                {
                    insertBookView.clearColorFilter();
                }
                insertBookView.setTag(isColorBook);
            }
        }
    }

    void updateInsertImgTint(boolean isColorImg)
    {
        // Skipped while unauthorized, so the grey filter set during setup is not cleared before
        // access is granted.
        if (insertImgView.getVisibility() == VISIBLE && imgAuthorized)
        {
            boolean a = insertImgView.getTag() != null && (boolean) insertImgView.getTag();
            if (a != isColorImg)
            {
                if (isColorImg)
                {
                    insertImgView.setColorFilter(colorTranslucentWhite);
                }
                else
                {
                    insertImgView.clearColorFilter();
                }
                insertImgView.setTag(isColorImg);
            }
        }
    }

    final void updateBoldState(boolean isBold)
    {
        if (boldView.getVisibility() == VISIBLE)
        {
            // A null tag forces the first update; afterwards icon and background change only when
            // the state flips.
            if (boldView.getTag() == null || (boolean) boldView.getTag() != isBold)
            {
                boldView.setImageResource(isBold ? R.drawable.zyeditor_style_bold_selected
                        : R.drawable.zyeditor_style_bold);
                boldView.setBackgroundResource(isBold ? R.drawable.shape_zyeditor_controlbar_btn_selected
                        : R.drawable.select_zyeditor_controlbar_btn);
                boldView.setTag(isBold);
            }
        }
    }

    final void updateRedState(boolean isRed)
    {
        if (redView.getVisibility() == VISIBLE)
        {
            if (redView.getTag() == null || (boolean) redView.getTag() != isRed)
            {
                redView.setImageResource(isRed ? R.drawable.zyeditor_style_red_selected
                        : R.drawable.zyeditor_style_red);
                redView.setBackgroundResource(isRed ? R.drawable.shape_zyeditor_controlbar_btn_selected
                        : R.drawable.select_zyeditor_controlbar_btn);
                redView.setTag(isRed);
            }
        }
    }

    private void toggleBold()
    {
        PublisherEventTracker.clickBold();
        // The button's tag, not the edit text, decides which way the toggle goes.
        boolean bold = boldView.getTag() != null && (boolean) boldView.getTag();
        if (bold)
        {
            editText.clearStyleBold();
            updateBoldState(false);
        }
        else
        {
            editText.setStyleBold();
            updateBoldState(true);
        }
    }

    private void toggleRed()
    {
        PublisherEventTracker.clickColor();
        // Same pattern as bold: the tag decides, then the edit text style and the icon are updated
        // together.
        boolean red = redView.getTag() != null && (boolean) redView.getTag();
        if (red)
        {
            editText.clearStyleColorRed();
            updateRedState(false);
        }
        else
        {
            editText.setStyleColorRed();
            updateRedState(true);
        }
    }

    // ============================================ 增加过滤条件 ================

    private boolean checkInsertBook()
    {
        PublisherEventTracker.clickAddBook();
        // A true tag means the book limit is reached; the toast reports a limit of 3.
        if (insertBookView.getTag() != null && (boolean) insertBookView.getTag())
        {
            APP.showToast(String.format(
                getResources().getString(R.string.editor_insert_book_limits),
                String.valueOf(3)));
            return false;
        }
        return true;
    }

    private boolean checkInsertImg()
    {
        PublisherEventTracker.clickAddPic();
        // Checks run in order: stored denial message, then missing auth (which triggers a request
        // only when ZyEditorHelper.checkNet passes), then the image limit of 9.
        if (!imgAuthorized && !StringUtil.isEmpty(authMessage))
        {
            APP.showToast(authMessage);
            return false;
        }

        if (!imgAuthorized)
        {
            if (ZyEditorHelper.checkNet())
            {
                APP.showToast(R.string.editor_insertimg_auth_request);
                requestAuth();
            }
            return false;
        }

        if (insertImgView.getTag() != null && (boolean) insertImgView.getTag())
        {
            APP.showToast(String.format(
                getResources().getString(R.string.editor_insert_img_limits),
                String.valueOf(9)));
            return false;
        }
        return true;
    }

    public boolean checkSubmit()
    {
        PublisherEventTracker.clickPublish(editorType, isIdeaInBook());

        // The network check is skipped when isIdeaInBook is true; otherwise a failed check makes
        // this return false.
        if (isIdeaInBook() || ZyEditorHelper.checkNet())
        {
            // Text over maxLength is refused with a toast; type 1 must also pass the image span
            // check before submission is allowed.
            if (editText.getLengthFormated() > maxLength)
            {
                APP.showToast(String.format(
                    getResources().getString(R.string.editor_input_limits),
                    String.valueOf(maxLength)));
            }
            else if (1 == editorType)
            {
                if (!editText.checkImgSpanValid())
                {
                    APP.showToast(R.string.editor_submit_imgfail);
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return true;
            }
        }
        return false;
    }

    final void onEditTextClick()
    {
        // Tapping the text while the keyboard panel is collapsed to 0 restores its height and
        // reopens the keyboard.
        if (PANEL_KEYBOARD == panelMode
                && (emotView.getLayoutParams() != null && ((emotView.getLayoutParams().height) == 0)))
        {
            applyPanelHeight(computePanelHeight());
            showKeyboard();
        }
    }

}
