/*
 * Lays out a title bar as a ViewGroup with four parts: a navigation view on the left, a title,
 * menu views stacked in from the right, and other children placed by horizontal gravity in the
 * space between. Each child carries TitleBar.LayoutParams, whose layoutType separates side
 * children from center-type children. onLayout places side children only through the
 * navigationView, titleView and menuViews fields, and groups center-type children by resolved
 * gravity. onMeasure passes the width reserved so far as used space to each later child. Measure
 * and layout both account for statusBarHeight, set by setImmersive, above every child, and
 * dispatchDraw can paint a cover over that band. Navigation and title views are built lazily by
 * their setters, and onThemeChanged recolors the bar through setColorFilter.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;

import res.AppAttrs;
import statusbar.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every child ends up with TitleBar.LayoutParams, since checkLayoutParams rejects any other type
 * and ViewGroup.addView then converts it through generateLayoutParams. Children added by plain
 * addView or inflated from XML keep the default TYPE_CENTER and are grouped by gravity in
 * onLayout.
 */
public class TitleBar extends ViewGroup implements OnThemeChangedListener {

    /**
     * Button height cap in dp; initAttributes converts it to pixels for maxButtonHeight.
     */
    public static final int DEFAULT_MAX_BUTTON_HEIGHT = 80;
    /**
     * Title text size, applied in sp when the title view is created.
     */
    public static final int DEFAULT_TEXT_SIZE = 17;//通用文本字体
    public static final int DEFAULT_TITLE_COLOR = 0xFF222222;//标准字体颜色
    /**
     * Inset in dp, converted to pixels for both the left and right side in initAttributes.
     */
    public static final int DEFAULT_CONTENTINSET = 13;
    /**
     * Default navigation paddings in dp; top and bottom padding start at zero.
     */
    public static final int DEFAULT_NAV_PADDING_LEFT = 16;
    public static final int DEFAULT_NAV_PADDING_RIGHT = 21;
    /**
     * Only views added through addMenu are tracked here; removeMenu drops an entry from this list
     * and detaches the view.
     */
    private final ArrayList<View> menuViews = new ArrayList<>();
    /**
     * Only the vertical part is read, by resolveVerticalGravity as its fallback, so an unknown
     * vertical gravity centers the child.
     */
    private int defaultGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private TextView titleView;
    /**
     * Pixel cap for child height: measureChildWithMargins turns every unbounded or larger height
     * spec into an exact one of at most this value.
     */
    private int maxButtonHeight;
    /**
     * Pixels reserved at each edge: onMeasure reserves at least this much per side, and onLayout
     * keeps center-type children at least this far from the padded edges.
     */
    private int contentInsetLeft;
    private int contentInsetRight;
    /**
     * Navigation paddings are copied onto the navigation view only when it is created, so setting
     * them later leaves an existing view unchanged.
     */
    private int navPaddingLeft;
    private int navPaddingTop;
    private int navPaddingRight;
    private int navPaddingBottom;
    /**
     * Zero unless setImmersive(true); onMeasure adds it to the height, and layoutLeft and
     * layoutRight shift every child down by it.
     */
    private int statusBarHeight;//状态栏的高度
    /**
     * When true, isCollapsed lets onMeasure report a height of zero.
     */
    private boolean collapsible;
    private View navigationView;
    private CharSequence title;
    /**
     * Set only by setNavigationIcon(int) and tinted by setColorFilter.
     */
    private Drawable navigationIcon;
    private boolean immersive;//是否开启沉浸式
    /**
     * Applied as left and right padding only when the title view is first created.
     */
    private int titlePadding;
    /**
     * Set when a title is created centered and never cleared; after that, onLayout leaves the
     * title to the center-type grouping instead of placing it after the navigation view.
     */
    private boolean titleCentered;
    private Paint statusBarPaint;
    /**
     * Scratch list refilled by collectGroupChildren for each gravity group in onLayout and cleared
     * at its end, so it holds no views between passes.
     */
    private final ArrayList<View> centerViews = new ArrayList<>();
    /**
     * Lets callers suppress the status bar band painted in dispatchDraw.
     */
    private boolean drawStatusCover = true;
    /**
     * Kept so that a title view created later receives the last color set.
     */
    public ColorStateList mTitleTextColor;

    /**
     * All constructors run the same initAttributes, so the pixel sizes and the status bar paint
     * exist before any setter such as setStatusBarColor uses them.
     */
    public TitleBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     *
     * @param attrs 属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        mTitleTextColor = getResources().getColorStateList(R.color.color_common_text_primary);
        maxButtonHeight = Util.dipToPixel(context, DEFAULT_MAX_BUTTON_HEIGHT);
        contentInsetLeft = Util.dipToPixel(context, DEFAULT_CONTENTINSET);
        navPaddingLeft = Util.dipToPixel(context, DEFAULT_NAV_PADDING_LEFT);
        navPaddingRight = Util.dipToPixel(context, DEFAULT_NAV_PADDING_RIGHT);
        navPaddingTop = navPaddingBottom = titlePadding = 0;
        contentInsetRight = Util.dipToPixel(context, DEFAULT_CONTENTINSET);
        statusBarPaint = new Paint();
        // Initial cover color; onThemeChanged and setStatusBarColor replace it later.
        statusBarPaint.setColor(StatusBarHelper.getStatusBarCoverColor());
    }

    /**
     * Measures children in the order navigation, menus, title, center-type children, passing the
     * width reserved so far as used width, so later children get only what remains. Example with
     * no padding, a 120 px navigation view, 39 px insets and two 100 px menus: the reserved width
     * goes 0, then 120, then 320 before the title is measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // Height starts at statusBarHeight, so the content height is never below it; the band
        // height is added once more when the size is set.
        int height = statusBarHeight;

        int navWidth = 0;
        if (isVisibleChild(navigationView)) {
            // Width is still 0 here, so the navigation view may use the full width less padding
            // and margins.
            measureChildWithMargins(navigationView, widthMeasureSpec, width, heightMeasureSpec, 0, maxButtonHeight);
            navWidth = navigationView.getMeasuredWidth() + getHorizontalMargins(navigationView);
            height = Math.max(height, navigationView.getMeasuredHeight() + getVerticalMargins(navigationView));
        }

        // The left side reserves the larger of the inset and the navigation width; with no
        // navigation view it still reserves contentInsetLeft.
        width += Math.max(contentInsetLeft, navWidth);

        int menuWidth = 0;
        if (!menuViews.isEmpty()) {
            for (View view : menuViews) {
                if (isVisibleChild(view)) {
                    // Every menu is measured against the same used width, since width does not
                    // grow inside the loop; the sum of the menu widths is reserved only
                    // afterwards.
                    measureChildWithMargins(view, widthMeasureSpec, width, heightMeasureSpec, 0, maxButtonHeight);
                    menuWidth += view.getMeasuredWidth() + getHorizontalMargins(view);
                    height = Math.max(height, view.getMeasuredHeight() + getVerticalMargins(view));
                }
            }
        }

        // Same rule as the left side: at least contentInsetRight is reserved even with no menus.
        width += Math.max(contentInsetRight, menuWidth);

        // The title is measured after both sides are reserved, so a long title is limited to the
        // middle space and its TextView ellipsizes at the end.
        if (isVisibleChild(titleView)) {
            measureChildWithMargins(titleView, widthMeasureSpec, width, heightMeasureSpec, 0, maxButtonHeight);
            width += titleView.getMeasuredWidth() + getHorizontalMargins(titleView);
            height = Math.max(height, titleView.getMeasuredHeight() + getVerticalMargins(titleView));
        }

        //测量居中类型的子View
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.layoutType != LayoutParams.TYPE_CENTER) {
                continue;
            }
            if (!isVisibleChild(child)) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, width, heightMeasureSpec, 0, maxButtonHeight);
            width += child.getMeasuredWidth() + getHorizontalMargins(child);
            height = Math.max(height, child.getMeasuredHeight() + getVerticalMargins(child));
        }

        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // resolveSize keeps an EXACTLY spec size, caps the result at an AT_MOST size, and
        // otherwise uses the content size.
        int measuredWidth = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        int measuredHeight = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);

        // Example: immersive with a 72 px status bar and a tallest child of 150 px gives a height
        // of max(72, 150) = 150, then 150 + 72 = 222. A collapsed bar measures 0 high.
        setMeasuredDimension(measuredWidth, isCollapsed() ? 0 : (measuredHeight + statusBarHeight));
    }

    /**
     * Places children by narrowing a left and a right bound. The navigation view and a
     * left-aligned title advance left, and menus pull right in. Center-type children are then
     * placed in LEFT, RIGHT and CENTER_HORIZONTAL groups inside the remaining span.
     */
    @Override
    @SuppressLint("RtlHardcoded")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int left = paddingLeft;
        int right = width - paddingRight;

        if (isVisibleChild(navigationView)) {//左侧导航
            left = layoutLeft(navigationView, left, right, false);
        }

        if (isVisibleChild(titleView)) {//居左的标题
            if (!titleCentered) {
                // With no navigation view the title is placed with limitContentInset, so it starts
                // at least contentInsetLeft past the padding; e.g. padding 0, inset 39 px and
                // margin 0 give a title left of 39.
                boolean centered = !isVisibleChild(navigationView);
                left = layoutLeft(titleView, left, right, centered);
            }
        }

        // This flag only marks the first visible menu, which is laid out rightmost;
        // Menu.resetMenuRightMargin runs on it before layoutRight reads its right margin.
        boolean centered = false;
        if (!menuViews.isEmpty()) {
            for (int i = 0; i < menuViews.size(); i++) {
                if (isVisibleChild(menuViews.get(i))) {
                    if (!centered) {
                        Menu.resetMenuRightMargin(menuViews.get(i));
                        centered = true;
                    }
                    // Menus are placed right to left in menuViews order, so the first menu added
                    // sits at the right edge.
                    right = layoutRight(menuViews.get(i), left, right, false);
                }
            }
        }

        // Clamping to the insets keeps the center-type groups clear of the edges even when no side
        // view took that space.
        left = Math.max(left, contentInsetLeft);
        right = Math.min(right, width - paddingRight - contentInsetRight);

        // LEFT group, placed in child order from the current left bound; START and NO_GRAVITY
        // children land here.
        collectGroupChildren(centerViews, Gravity.LEFT);
        for (int i = 0, count = centerViews.size(); i < count; i++) {
            final View child = centerViews.get(i);
            left = layoutLeft(child, left, right, false);
        }

        // RIGHT group, placed from the right bound, so the first child in child order ends up
        // rightmost.
        collectGroupChildren(centerViews, Gravity.RIGHT);
        for (int i = 0, count = centerViews.size(); i < count; i++) {
            final View child = centerViews.get(i);
            right = layoutRight(child, left, right, false);
        }

        collectGroupChildren(centerViews, Gravity.CENTER_HORIZONTAL);
        int centerWidth = measureChildrenWidth(centerViews);
        // The center group is centered in the whole padded width, not in the leftover span, and
        // then shifted to fit. Example: width 1080, no padding and a 400 px group give 340 to 740;
        // a left bound of 400 moves it to 400, while a right bound of 700 moves it to 300.
        int childLeft = paddingLeft + ((width - paddingLeft - paddingRight) / 2) - centerWidth / 2;
        int childRight = childLeft + centerWidth;

        // Only one correction applies; if the group overflows both bounds the left one wins, and
        // layoutLeft clips at the right bound.
        if (childLeft < left) {
            childLeft = left;
        } else if (childRight > right) {
            childLeft -= (childRight - right);
        }

        for (int i = 0, count = centerViews.size(); i < count; i++) {
            final View child = centerViews.get(i);
            childLeft = layoutLeft(child, childLeft, right, false);
        }
        centerViews.clear();
    }

    /**
     * Only a title view created after this call gets the padding; an existing one keeps its own.
     */
    public void setTitlePadding(int titlePadding) {
        this.titlePadding = titlePadding;
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setTitleCenter(int resId) {
        setTitleCenter(getContext().getText(resId));
    }

    public void setTitle(CharSequence title) {
        setTitleInternal(title, false);
    }

    public void setTitleCenter(CharSequence title) {
        setTitleInternal(title, true);
    }

    /**
     * A non-empty title creates the TextView once and attaches it either as a center-type child
     * with CENTER gravity and full height, or as a side child; isCenter is ignored once the view
     * exists. An empty or null title detaches the view but keeps the instance, so a later
     * non-empty title reattaches the same view.
     */
    private void setTitleInternal(CharSequence title, boolean isCenter) {
        if (!TextUtils.isEmpty(title)) {
            if (titleView == null) {//同一个标题只需要初始化一次即可
                final Context context = getContext();
                titleView = new TextView(context);
                titleView.setSingleLine();
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setPadding(titlePadding, 0, titlePadding, 0);
                if (mTitleTextColor != null) {
                    titleView.setTextColor(mTitleTextColor);
                }
                if (!isChildOfThis(titleView)) {
                    if (isCenter) {
                        final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        lp.layoutType = LayoutParams.TYPE_CENTER;
                        addView(titleView, lp);
                    } else {
                        addSideView(titleView);
                    }
                }
                if (isCenter) {
                    titleCentered = true;
                }
            } else if (!isChildOfThis(titleView)) {
                // addView without params keeps the LayoutParams the view already has, so the
                // reattached title keeps its earlier center or side type.
                addView(titleView);
            }
        } else {
            if (titleView != null && isChildOfThis(titleView)) {
                removeView(titleView);
            }
        }
        // The text is set even when the view has just been detached, which clears it for an empty
        // title.
        if (titleView != null) {
            titleView.setText(title);
        }
        // Stored as given, including null or empty, for getTitle.
        this.title = title;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setStatusBarColor(int color) {
        // Only the paint changes; the band shows the new color at the next redraw.
        statusBarPaint.setColor(color);
    }

    /**
     * Has no effect before a title exists; unlike creation, which uses sp, this size is taken in
     * dip.
     */
    public void setTitleSize(float mSize) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize);
        }
    }

    /**
     * 修改titlebar标题是否加粗
     *
     * @param fakeBoldText true 标题加粗， false 标题不加粗
     */
    public void setFakeBoldText(boolean fakeBoldText) {
        if (titleView != null) {
            titleView.getPaint().setFakeBoldText(fakeBoldText);
        }
    }

    /**
     * Stored even with no title view, so a title created later uses it.
     */
    public void setTitleColor(@ColorInt int color) {
        this.mTitleTextColor = ColorStateList.valueOf(color);
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * Applies one tint to the navigation drawable and view, the title, and each menu view by view
     * type. Menu views are tested in the order TextView, ImageView, ITitlebarMenu, so a view
     * matching an earlier type gets only that treatment.
     */
    public void setColorFilter(@ColorInt int color) {
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        //如果左边是imageview需要专门设置着色
        if (navigationView instanceof ImageView) {
            ((ImageView) navigationView).setColorFilter(color);
        }
        setTitleColor(color);
        if (navigationView instanceof ImageView) {
            ((ImageView) navigationView).setColorFilter(color);
        } else if (navigationView instanceof TextView) {
            ((TextView) navigationView).setTextColor(color);
        }
        setTitleColor(color);
        if (getMenu() != null && getMenu().size() > 0) {
            for (int i = 0; i < getMenu().size(); i++) {
                View view = getMenu().get(i);
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setColorFilter(color);
                } else if (view instanceof ITitlebarMenu) {
                    ((ITitlebarMenu) view).setColorFilter(color);
                }
            }
        }
    }

    public void setTitleColor(ColorStateList tintList) {
        this.mTitleTextColor = tintList;
        if (titleView != null) {
            titleView.setTextColor(tintList);
        }
    }

    /**
     * Like the vertical setter, this affects only a navigation view created afterwards.
     */
    public void setNavHorizontalPadding(int left, int right) {
        this.navPaddingLeft = left;
        this.navPaddingRight = right;
    }

    public void setNavVerticalPadding(int top, int bottom) {
        this.navPaddingTop = top;
        this.navPaddingBottom = bottom;
    }


    /**
     * Does not set navigationIcon, so setColorFilter tints this drawable only through the
     * ImageView filter; getNavigationIcon still returns it via the view.
     */
    public void setNavigationIconDefault() {
        updateNavigationIcon(getContext().getResources().getDrawable(R.drawable.titlebar_navi_back_icon));
    }

    public void setNavigationIcon(int icon) {
        navigationIcon = getContext().getResources().getDrawable(icon);
        updateNavigationIcon(navigationIcon);
    }

    /**
     * A non-null icon makes sure the navigation view is an attached ImageView, replacing a text
     * navigation view with a new ImageView added as a side child with START gravity. A null icon
     * detaches the view but keeps the field, so getNavigation can then return a detached view.
     */
    private void updateNavigationIcon(Drawable icon) {
        if (icon != null) {
            if (navigationView != null && !(navigationView instanceof ImageView)) {
                removeView(navigationView);
                navigationView = null;
            }
            if (navigationView == null) {
                navigationView = new ImageView(getContext());
                final LayoutParams lp = generateDefaultLayoutParams();
                lp.gravity = Gravity.START;
                navigationView.setLayoutParams(lp);
                navigationView.setPadding(navPaddingLeft, navPaddingTop, navPaddingRight, navPaddingBottom);
                if (!isChildOfThis(navigationView)) {
                    addSideView(navigationView);
                }
            }
        } else {
            if (navigationView != null && isChildOfThis(navigationView)) {
                removeView(navigationView);
            }
        }
        // The drawable is applied only when the navigation view is an ImageView.
        if (navigationView instanceof ImageView) {
            ((ImageView) navigationView).setImageDrawable(icon);
        }
    }

    public void setNavigationText(Typeface title, String text, int color, int size) {
        // The first call creates and attaches a TextView. When a navigation view already exists it
        // is reattached if needed, and its text is updated below.
        if (navigationView == null) {
            // A new text navigation view keeps the default params, so it is vertically centered
            // and resolves to START.
            navigationView = new TextView(getContext());
            final LayoutParams lp = generateDefaultLayoutParams();
            navigationView.setLayoutParams(lp);
            ((TextView) navigationView).setGravity(Gravity.CENTER);
            navigationView.setPadding(navPaddingLeft, navPaddingTop, navPaddingRight, navPaddingBottom);
        }
        if (!isChildOfThis(navigationView)) {
            addSideView(navigationView);
        }
        // The casts below need the navigation view to be a TextView; setNavigationIcon and
        // setNavigationIconDefault replace it with an ImageView. The size goes through
        // setTextSize(float), which is in sp.
        if (navigationView != null) {
            ((TextView) navigationView).setTypeface(title);
            ((TextView) navigationView).setText(text);
            ((TextView) navigationView).setTextColor(color);
            ((TextView) navigationView).setTextSize(size);
        }
    }

    public View getNavigation() {
        return navigationView;
    }

    public View getNavigationView() {
        return navigationView;
    }

    /**
     * Reads the drawable from the view, so it also reports the default icon, and it returns null
     * when the navigation view is text.
     */
    public Drawable getNavigationIcon() {
        return (navigationView != null && navigationView instanceof ImageView) ? ((ImageView) navigationView).getDrawable() : null;
    }

    /**
     * Does nothing until a navigation view exists, so call it after setting the icon or text; a
     * null listener also clears the background.
     */
    public void setNavigationOnClickListener(OnClickListener listener) {
        if (navigationView != null) {
            navigationView.setOnClickListener(listener);
            if (listener == null) {
                navigationView.setBackgroundResource(0);//移除点击背景
            }
        }
    }

    /**
     * 设置标题点击监听，不处理背景
     */
    public void setTitleOnClickListenerWithoutWaterWave(OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    /**
     * Like setTitleOnClickListenerWithoutWaterWave, this does nothing before a title exists; here
     * a null listener also clears the background.
     */
    public void setTitleOnClickListener(OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
            if (listener == null) {
                titleView.setBackgroundResource(0);//移除点击背景
            }
        }
    }

    /**
     * 是否有菜单按钮显示
     *
     * @return true 有菜单按钮显示， false 没有按钮显示
     */
    public boolean isHasShownMenus() {
        // isVisibleChild already excludes detached and GONE menus; the extra check also excludes
        // INVISIBLE ones, which still take space in layout.
        boolean isShown = false;
        for (View item : menuViews) {
            if (isVisibleChild(item) && item.getVisibility() == View.VISIBLE) {
                isShown = true;
                break;
            }
        }
        return isShown;
    }

    /**
     * setContextRef runs even when the menu view is already attached, in which case
     * addMenuWithType adds nothing.
     */
    public void addMenu(Menu menu) {
        if (menu != null) {
            menu.setContextRef(getContext());
            addMenuInternal(menu);
        }
    }

    public void removeMenu(Menu menu) {
        // The menu view is detached as well, so it can be added again later; requestLayout runs
        // even if nothing was removed.
        if (menu != null && menuViews.contains(menu.getMenuView())) {
            menuViews.remove(menu.getMenuView());
            removeView(menu.getMenuView());
        }
        requestLayout();
    }

    /**
     * The value is in pixels; no layout is requested, so the change shows at the next measure and
     * layout pass.
     */
    public void setContentInsetLeft(int contentInsetLeft) {
        this.contentInsetLeft = contentInsetLeft;
    }

    public void setContentInsetRight(int contentInsetRight) {
        this.contentInsetRight = contentInsetRight;
    }

    /**
     * 开启沉浸式模式，标题栏顶部留出状态栏的高度
     */
    public void setImmersive(boolean immersive) {
        // Does not request layout either; the new band height is used from the next measure and
        // layout pass.
        this.immersive = immersive;
        if (this.immersive) {
            statusBarHeight = Util.getStatusBarHeight();
        } else {
            statusBarHeight = 0;
        }
    }

    /**
     * TYPE_SIDE children are skipped by the center loops and are positioned only through the
     * navigationView, titleView and menuViews fields.
     */
    private void addSideView(View child) {
        addViewWithType(child, LayoutParams.TYPE_SIDE);
    }

    private void addMenuInternal(Menu menu) {
        addMenuWithType(menu, LayoutParams.TYPE_SIDE);
    }

    /**
     * Reuses existing TitleBar.LayoutParams in place, converts other params, or creates defaults,
     * then stamps the layout type.
     */
    private void addViewWithType(View child, int type) {
        LayoutParams lp;
        final ViewGroup.LayoutParams vlp = child.getLayoutParams();
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }
        lp.layoutType = type;
        addView(child, lp);
    }

    /**
     * Non-zero margins from the Menu override those in the params; a zero margin keeps whatever
     * the params already held.
     */
    private void addMenuWithType(Menu menu, int type) {
        View child = menu.getMenuView();
        if (child == null || isChildOfThis(child))
            return;// 菜单View为空或已添加时不处理
        LayoutParams lp;
        final ViewGroup.LayoutParams vlp = child.getLayoutParams();
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }
        lp.layoutType = type;
        if (menu.getLeftMargin() != 0) {
            lp.leftMargin = menu.getLeftMargin();
        }
        if (menu.getRightMargin() != 0) {
            lp.rightMargin = menu.getRightMargin();
        }
        if (menu.getTopMargin() != 0) {
            lp.topMargin = menu.getTopMargin();
        }
        if (menu.getBottomMargin() != 0) {
            lp.bottomMargin = menu.getBottomMargin();
        }
        addView(child, lp);
        // Tracked only after addView; this order decides right-to-left placement in onLayout.
        menuViews.add(child);
    }

    /**
     * Returns the live list, so changes to it change which views onMeasure and onLayout treat as
     * menus.
     */
    public ArrayList<View> getMenu() {
        return menuViews;
    }

    private boolean isChildOfThis(View view) {
        return view != null && view.getParent() == this;
    }

    /**
     * INVISIBLE children count as visible here, so they are measured and keep their space.
     */
    private boolean isVisibleChild(View view) {
        return view != null && view.getParent() == this && view.getVisibility() != GONE;
    }

    /**
     * Differs from the ViewGroup method by the heightMax cap. The width spec subtracts padding,
     * margins and widthUsed as usual, while the height spec always ends EXACTLY: UNSPECIFIED
     * becomes heightMax, and AT_MOST becomes the smaller of its size and heightMax. Example: a
     * WRAP_CONTENT child under an AT_MOST 300 spec with heightMax 240 is measured exactly 240
     * high.
     */
    private void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed, int heightMax) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
        int hMode = MeasureSpec.getMode(childHeightMeasureSpec);
        if (hMode != MeasureSpec.EXACTLY) {
            if (hMode == MeasureSpec.UNSPECIFIED) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMax, MeasureSpec.EXACTLY);
            } else {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(childHeightMeasureSpec), heightMax), MeasureSpec.EXACTLY);
            }
        }
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Clears out first, then keeps, in child order, the visible TYPE_CENTER children whose
     * resolved horizontal gravity equals the given group.
     */
    private void collectGroupChildren(List<View> out, int gravity) {
        final int count = getChildCount();
        out.clear();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.layoutType != LayoutParams.TYPE_CENTER) {
                continue;
            }
            if (!isVisibleChild(child)) {
                continue;
            }
            if (resolveHorizontalGravity(lp.gravity) == gravity) {
                out.add(child);
            }
        }
    }

    /**
     * Sums measured widths plus margins, treating negative margins as zero.
     */
    private int measureChildrenWidth(List<View> children) {
        final int count = children.size();
        int childWidth = 0;
        for (int i = 0; i < count; i++) {
            final View child = children.get(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int leftMargin = lp.leftMargin;
            final int rightMargin = lp.rightMargin;
            final int leftDistance = Math.max(0, leftMargin);
            final int rightDistance = Math.max(0, rightMargin);
            childWidth += child.getMeasuredWidth() + leftDistance + rightDistance;

        }
        return childWidth;
    }

    /**
     * Places the child at left plus its left margin, or plus at least contentInsetLeft when
     * limitContentInset is set, and returns the next free left edge. A child that would reach
     * limitRight is clipped to limitRight minus its right margin, but the return value still uses
     * its full width. Example: left 900, width 300, limit 1000 and no margins give a layout from
     * 900 to 1000 and a return of 1200.
     */
    private int layoutLeft(View child, int left, int limitRight, boolean limitContentInset) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (limitContentInset) {
            left += Math.max(contentInsetLeft, lp.leftMargin);
        } else {
            left += lp.leftMargin;
        }
        int top = computeChildTop(child);
        final int childWidth = child.getMeasuredWidth();
        int right = left + childWidth;
        if (right >= limitRight) {
            right = limitRight - lp.rightMargin;
        }
        int bottom = top + child.getMeasuredHeight();
        // computeChildTop works in the area below the status bar band, so the band height is added
        // to both edges here.
        child.layout(left, top + statusBarHeight, right, bottom + statusBarHeight);
        return left + childWidth + lp.rightMargin;
    }

    /**
     * Mirrors layoutLeft from the right bound and returns the next free right edge, based on the
     * full measured width. If the child would start before left, its left edge moves to left plus
     * its left margin, which narrows it.
     */
    private int layoutRight(View child, int left, int right, boolean limitContentInset) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (limitContentInset) {
            right -= Math.max(contentInsetRight, lp.rightMargin);
        } else {
            right -= lp.rightMargin;
        }
        int top = computeChildTop(child);
        final int childWidth = child.getMeasuredWidth();
        int l = right - childWidth;
        if (l < left) {
            l = left + lp.leftMargin;
        }
        int bottom = top + child.getMeasuredHeight();
        child.layout(l, top + statusBarHeight, right, bottom + statusBarHeight);
        return right - (childWidth + lp.leftMargin);
    }

    /**
     * Returns a top relative to the area below the status bar band. TOP uses paddingTop without
     * the top margin, and BOTTOM subtracts statusBarHeight because the caller adds it back.
     */
    private int computeChildTop(View child) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childTop, childHeight = child.getMeasuredHeight();
        int gravity = resolveVerticalGravity(lp.gravity);
        switch (gravity) {
            case Gravity.TOP:
                childTop = getPaddingTop();
                break;
            case Gravity.BOTTOM:
                childTop = getHeight() - getPaddingBottom() - childHeight - lp.bottomMargin - statusBarHeight;
                break;
            default:
            // Also the default case. Example: height 222, band 72, no padding and a child 150 high
            // give availHeight 150, spaceAbove 0 and top 0, so the child is laid out from 72 to
            // 222.
            case Gravity.CENTER_VERTICAL: {
                int availHeight = getHeight() - statusBarHeight;
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                int spaceAbove = (availHeight - paddingTop - paddingBottom - childHeight) / 2;
                // A top margin larger than the centered space wins even if the child then extends
                // past the bottom; otherwise the space above shrinks to honor the bottom margin,
                // never below 0.
                if (spaceAbove < lp.topMargin) {
                    spaceAbove = lp.topMargin;
                } else {
                    int spaceBelow = availHeight - paddingBottom - childHeight - spaceAbove - paddingTop;
                    if (spaceBelow < lp.bottomMargin) {
                        spaceAbove = Math.max(0, spaceAbove - (lp.bottomMargin - spaceBelow));
                    }
                }
                childTop = paddingTop + spaceAbove;
            }
            break;
        }
        return childTop;
    }

    /**
     * NO_GRAVITY, FILL_VERTICAL and other values fall back to defaultGravity's vertical part,
     * CENTER_VERTICAL.
     */
    private int resolveVerticalGravity(int gravity) {
        final int result = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (result) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
            case Gravity.CENTER_VERTICAL:
                return result;
        }
        return defaultGravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @SuppressLint("RtlHardcoded")
    private int resolveHorizontalGravity(int gravity) {
        final int result = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (result) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.CENTER_HORIZONTAL:
                return result;
        }
        return Gravity.LEFT;
    }

    private int getHorizontalMargins(View v) {
        final MarginLayoutParams mlp = (MarginLayoutParams) v.getLayoutParams();
        return mlp.leftMargin + mlp.rightMargin;
    }

    private int getVerticalMargins(View v) {
        final MarginLayoutParams mlp = (MarginLayoutParams) v.getLayoutParams();
        return mlp.topMargin + mlp.bottomMargin;
    }

    /**
     * Only reads measured sizes, so it must run after this pass has measured the children, as it
     * does in onMeasure. A collapsible bar collapses when no attached, non-GONE child has both a
     * positive width and a positive height.
     */
    private boolean isCollapsed() {
        if (!collapsible)
            return false;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (isVisibleChild(child) && child.getMeasuredWidth() > 0 && child.getMeasuredHeight() > 0) {
                return false;
            }
        }
        return true;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams ? new LayoutParams(p) : (p instanceof MarginLayoutParams ? new LayoutParams(p) : new LayoutParams(p));
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        statusBarPaint.setColor(StatusBarHelper.getStatusBarCoverColor());
        setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_title_color));
        setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        invalidate();
    }

    /**
     * layoutType is package-private, so only code in this package can mark a child as a side view.
     */
    public static class LayoutParams extends MarginLayoutParams {

        static final int TYPE_CENTER = 0;//默认不传的情况下就是居中类型

        static final int TYPE_SIDE = 1;//布局在左右两侧的类型

        int layoutType = TYPE_CENTER;

        /**
         * The (int, int) constructor replaces this with CENTER_VERTICAL | START.
         */
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(int width, int height) {
            super(width, height);
            gravity = Gravity.CENTER_VERTICAL | Gravity.START;//默认垂直居中、靠起始边
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Reads index 0 of the styleable as the gravity flags; the array must be recycled
            // after reading.
            TypedArray typedArray = c.obtainStyledAttributes(attrs, AppAttrs.PointStyleable.TitleBarLayout);
            gravity = typedArray.getInt(0, Gravity.NO_GRAVITY);
            typedArray.recycle();
        }

        /**
         * Only width and height come from source; margins stay zero and gravity stays NO_GRAVITY.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
            copyMargins(source);
        }

        /**
         * Full-height, wrap-width params with the given gravity.
         */
        public LayoutParams(int gravity) {
            this(WRAP_CONTENT, MATCH_PARENT, gravity);
        }

        void copyMargins(MarginLayoutParams in) {
            this.leftMargin = in.leftMargin;
            this.topMargin = in.topMargin;
            this.rightMargin = in.rightMargin;
            this.bottomMargin = in.bottomMargin;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawStatusCover) {
            if (immersive && StatusBarHelper.isLegacyMode()) {
                canvas.drawRect(0f, 0f, getRight(), statusBarHeight, statusBarPaint);
            }
        }
    }

    /**
     * invalidate redraws, so the band appears or disappears at once.
     */
    public void enableDrawStatusCover(boolean drawStatusCover) {
        this.drawStatusCover = drawStatusCover;
        invalidate();
    }
}
