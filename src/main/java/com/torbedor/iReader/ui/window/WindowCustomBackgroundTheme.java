/*
 * Builds and runs a panel where the reader picks a font color and a background, which is either a
 * plain color or a theme's image, for the custom day theme. build reads the current theme into
 * fontColor, backgroundColor, backgroundPath and useImageBackground. It then collects swatches
 * from the configured theme styles and two resource color arrays, sizes them from the screen data
 * passed to setWindowInfo, lays them out in one or two rows per group, and scrolls each group to
 * its selected swatch. A swatch tap updates those fields, copies them into the "theme_user"
 * config, marks the theme modified and notifies the OnViewClickListener. When the close animation
 * runs with changes pending, the same values are written to the user-store config.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.DistanceStyle;
import com.torbedor.iReader.read.Config.DayThemeConfig;
import com.torbedor.iReader.read.Config.LastThemeConfig;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.ui.extension.view.ImageStyleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WindowCustomBackgroundTheme extends WindowBase implements View.OnClickListener {

    TextView addButton;
    ViewGroup fontColorLayout;
    ViewGroup backColorLayout;
    HorizontalScrollView fontColorScroll;
    HorizontalScrollView backgroundScroll;
    OnViewClickListener viewClickListener;
    /**
     * Set by swatch taps, by resetCurrentTheme and by layoutButtons. When it is true,
     * onCloseAnimation copies the current values into the user-store config.
     */
    boolean themeModified = false;
    /**
     * Chooses which background value applies: backgroundPath when true, backgroundColor when
     * false.
     */
    boolean useImageBackground = false;

    private View backButton;
    private View resetButton;
    private View fontColorText;
    private View backgroundText;

    public WindowCustomBackgroundTheme(Context context) {
        super(context);
        initLists();
    }

    public WindowCustomBackgroundTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLists();
    }

    public WindowCustomBackgroundTheme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLists();
    }

    /**
     * Both lists are created once per instance; loadSwatches empties and refills them.
     */
    private void initLists() {
        this.fontColors = new ArrayList<Integer>();
        this.backgroundItems = new ArrayList<Object>();
    }

    @Override
    public void build(int id) {
        super.build(id);
        enableAnimation();
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.window_theme_setting, null);
        addButton = (TextView) view.findViewById(R.id.window_theme_setting_add_btn);
        resetButton = view.findViewById(R.id.window_theme_setting_reset_btn);
        backButton = view.findViewById(R.id.window_theme_setting_back);

        fontColorLayout = (ViewGroup) view.findViewById(R.id.window_theme_font_color_layout);
        backColorLayout = (ViewGroup) view.findViewById(R.id.window_theme_back_color_layout);

        fontColorScroll = (HorizontalScrollView) view.findViewById(R.id.window_theme_font_color_scrollview);
        backgroundScroll = (HorizontalScrollView) view.findViewById(R.id.window_theme_background_scrollview);
        fontColorText = view.findViewById(R.id.window_theme_font_color_text);
        backgroundText = view.findViewById(R.id.window_theme_background_text);

        // Must run before the swatch views are made, because their selection state is computed
        // from the fields set here.
        setCurrentTheme();

        loadSwatches();
        // Depends on setWindowInfo having been called first. With both screen sizes still zero,
        // min is 0 and every swatch gets size 0.
        computeSizes();
        addFontColorViews();
        addBackgroundViews();
        // Runs after computeSizes because it copies leftMargin and itemBottomMargin onto the add
        // button and the labels.
        layoutButtons();
        // Deferred with post so the scroll runs after build returns and the swatch rows are
        // already in the hierarchy.
        post(new Runnable() {

            @Override
            public void run() {
                scrollToSelected(fontColorScroll, fontColors, selectedFontIndex);
                scrollToSelected(backgroundScroll, backgroundItems, selectedBackgroundIndex);
            }
        });
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        view.setPadding(DisplayUtil.getLeftInset(), 0, 0, 0);
        addButtom(view);
    }

    private boolean allowTwoColumns;
    private int screenHeight;
    private int screenWidth;
    private boolean isFullScreen;

    /**
     * Must be called before build, because computeSizes reads all four values.
     */
    public void setWindowInfo(boolean allowTwoColumns, boolean isFullScreen, int screenWidth, int screenHeight) {
        this.allowTwoColumns = allowTwoColumns;
        this.isFullScreen = isFullScreen;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Reloads the active theme and refreshes only the background swatches and the add button,
     * leaving the font selection as it was. The modified flag makes the reloaded values get saved
     * on close.
     */
    public void resetCurrentTheme() {
        setCurrentTheme();
        updateBackgroundSelect();
        updateAddImageBtnSelect();
        this.themeModified = true;
    }

    public void setCurrentTheme() {
        // The values come from the theme named by the read config's mUseTheme.
        DayThemeConfig theme = DayThemeConfig.load(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        this.useImageBackground = theme.dayUseBgImg;
        this.fontColor = theme.dayFontColor;
        this.backgroundColor = theme.dayBgColor;
        this.backgroundPath = theme.dayBgImgPath;
    }


    /**
     * This counts swatch rows per group rather than columns, since each row is a horizontal
     * LinearLayout.
     */
    private int columns = 2;
    private int itemSize;
    private int leftMargin;
    private int rightMargin;
    private int itemBottomMargin;

    private void computeSizes() {
        // Example: a 1080 x 1920 screen at density 3 gives min 1080, which is 360 dp, so the else
        // branch runs. itemSize is 1080 * 0.078 = 84 if that is under the 42 dp cap, rightMargin
        // is 84 * 0.067 / 0.078, about 72, and leftMargin is 84 * 0.09 / 0.078, about 96, each
        // truncated. Dividing by 0.078 keeps both margins proportional to itemSize after the cap.
        int min = Math.min(this.screenWidth, this.screenHeight);
        float dm = (min / getResources().getDisplayMetrics().density);
        // When the smaller side is over 600 dp, each group always gets a single row, whatever
        // allowTwoColumns says.
        if (dm > 600) {
            columns = 1;
            itemBottomMargin = Util.dipToPixel(getResources(), 18);
        } else {
            itemBottomMargin = Util.dipToPixel(getResources(), 15);
            columns = this.allowTwoColumns ? 2 : 1;
        }
        itemSize = (int) (min * 0.078f);
        itemSize = Math.min(itemSize, Util.dipToPixel(getResources(), 42));
        rightMargin = (int) (itemSize * 0.067f / 0.078f);
        leftMargin = (int) (itemSize * 0.09f / 0.078f);
    }

    /**
     * Holds the style whose fileName starts with "theme_user", or null when loadSwatches finds
     * none. It is passed unchanged to every listener call.
     */
    DistanceStyle customTheme;
    /**
     * onItemClick reports swatch taps (TYPE_FONT_COLOR, TYPE_BACK_COLOR), and onViewClick reports
     * button taps (TYPE_ADD_BACKGROUND, TYPE_RESET).
     */
    public static interface OnViewClickListener {
        int TYPE_FONT_COLOR = 1;
        int TYPE_BACK_COLOR = 2;
        int TYPE_ADD_BACKGROUND = 3;
        int TYPE_RESET = 4;

        void onViewClick(View view, int type, DistanceStyle viewData);

        void onItemClick(View view, int type, DistanceStyle viewData);
    }



    List<Integer> fontColors;
    /**
     * Holds Integer colors and DayThemeConfig objects; addBackgroundViews and the click handler
     * branch on the element type.
     */
    List<Object> backgroundItems;
    /**
     * Swatches come first from the theme styles in map iteration order, then from the resource
     * color arrays.
     */
    private void loadSwatches() {
        this.fontColors.clear();
        this.backgroundItems.clear();
        Map<String, DistanceStyle> styles = ConfigMgr.getInstance().getThemes();
        if (styles != null) {
            for (Map.Entry<String, DistanceStyle> entry : styles.entrySet()) {
                DistanceStyle style = entry.getValue();
                // Styles with an empty file name produce no swatch.
                if (TextUtils.isEmpty(style.fileName)) continue;
                // The custom style is remembered rather than shown as a swatch; if several styles
                // match, the last one wins.
                if (style.fileName.startsWith("theme_user")) {
                    this.customTheme = style;
                    continue;
                }
                DayThemeConfig theme = DayThemeConfig.load(style.fileName);
                this.fontColors.add(theme.dayFontColor);
                // The whole theme is stored so that its image, if it has one, can become a swatch.
                this.backgroundItems.add(theme);
            }
        }
        int[] textColors = APP.getResources().getIntArray(R.array.custom_color_font_array);
        int[] backColors = APP.getResources().getIntArray(R.array.custom_color_bg_array);
        for (int color : textColors) {
            this.fontColors.add(color);
        }
        for (int color : backColors) {
            this.backgroundItems.add(color);
        }
    }
    /**
     * Returns null when the theme uses no image; otherwise it returns whatever the loader gives
     * for the path, which the caller also checks for null.
     */
    private Bitmap loadBackgroundBitmap(DayThemeConfig bg) {
        if (bg.dayUseBgImg) {
            return VolleyLoader.getInstance().get(APP.getAppContext(), bg.dayBgImgPath);
        }
        return null;
    }

    private void addFontColorViews() {
        LinearLayout layout = null;
        // With two rows the first row takes the extra item. Seven colors give 7 / 2 + 7 % 2 = 4,
        // so new rows start at i = 0 and i = 4. With one row the whole list shares one row.
        int rowMaxChildCount = columns == 1 ? fontColors.size() : fontColors.size() / 2 + fontColors.size() % 2;
        for (int i = 0; i < fontColors.size(); i++) {
            int color = fontColors.get(i);
            if (i == 0 || i % rowMaxChildCount == 0) {
                layout = new LinearLayout(getContext());
                fontColorLayout.addView(layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.bottomMargin = itemBottomMargin;
                params.leftMargin = leftMargin;
                params.rightMargin = rightMargin;
                layout.setLayoutParams(params);
            }
            ImageStyleView view = new ImageStyleView(getContext());
            view.setColor(color);
            view.setTag(color);
            view.setType(1);
            // Selection is judged against the font color of the read config's mRead_Theme, and
            // this overwrites the value setCurrentTheme put in fontColor.
            this.fontColor = ConfigMgr.getInstance().getReadConfig().mRead_Theme.dayFontColor;
            boolean select = color == this.fontColor;
            view.setIsSelect(select);
            // If no swatch matches, selectedFontIndex keeps its previous value, which is 0 on a
            // new instance.
            if (select) this.selectedFontIndex = i;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            params.rightMargin = rightMargin;
            view.setLayoutParams(params);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While no listener is set, a tap does nothing, not even a selection change.
                    if (viewClickListener != null) {
                        for (int i = 0; i < fontColorLayout.getChildCount(); i++) {
                            ViewGroup layout = (ViewGroup) fontColorLayout.getChildAt(i);
                            for (int n = 0; n < layout.getChildCount(); n++) {
                                ImageStyleView swatch = (ImageStyleView) layout.getChildAt(n);
                                swatch.setIsSelect(v == swatch);
                            }
                        }
                        themeModified = true;
                        // The tag holds the color the swatch was created with.
                        fontColor = (Integer) v.getTag();
                        saveCustomStyle();
                        viewClickListener.onItemClick(v, OnViewClickListener.TYPE_FONT_COLOR, customTheme);
                    }
                }
            });
            layout.addView(view);
        }
    }

    private void addBackgroundViews() {
        int rowMaxChildCount = columns == 1 ? backgroundItems.size() : backgroundItems.size() / 2 + backgroundItems.size() % 2;
        LinearLayout layout = null;
        for (int i = 0; i < backgroundItems.size(); i++) {
            if (i == 0 || i % rowMaxChildCount == 0) {
                layout = new LinearLayout(getContext());
                backColorLayout.addView(layout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.bottomMargin = itemBottomMargin;
                params.leftMargin = leftMargin;
                params.rightMargin = rightMargin;
                layout.setLayoutParams(params);
            }
            ImageStyleView view = new ImageStyleView(getContext());
            view.setType(2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            params.rightMargin = rightMargin;
            view.setLayoutParams(params);
            boolean select = false;
            Object item = backgroundItems.get(i);
            // A plain resource color.
            if (item instanceof Integer) {
                int color = (Integer) item;
                view.setColor(color);
                view.setTag(color);
                select = !this.useImageBackground && backgroundColor == color;
            } else {
                DayThemeConfig theme = (DayThemeConfig) item;
                int color = theme.dayBgColor;
                Bitmap bitmap = loadBackgroundBitmap(theme);
                // A theme without a bitmap falls back to its background color and behaves exactly
                // like a color swatch, tagged with an Integer.
                if (bitmap == null) {
                    view.setColor(color);
                    view.setTag(color);
                    select = !this.useImageBackground && backgroundColor == color;
                } else {
                    view.setBitmap(bitmap, true);
                    // Tagging with the theme lets selection and click handling recover its image
                    // path.
                    view.setTag(theme);
                    select = this.useImageBackground && theme.dayBgImgPath.equals(this.backgroundPath);
                }
            }
            view.setIsSelect(select);
            if (select) this.selectedBackgroundIndex = i;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs even without a listener, so every background tap clears the add
                    // button's selected state.
                    addButton.setSelected(false);
                    if (viewClickListener != null) {
                        for (int i = 0; i < backColorLayout.getChildCount(); i++) {
                            ViewGroup layout = (ViewGroup) backColorLayout.getChildAt(i);
                            for (int n = 0; n < layout.getChildCount(); n++) {
                                ImageStyleView swatch = (ImageStyleView) layout.getChildAt(n);
                                swatch.setIsSelect(v == swatch);
                            }
                        }
                        // The tag type decides the mode. An Integer switches to color mode and
                        // keeps the old path, while a theme switches to image mode and keeps the
                        // old color.
                        if (v.getTag() instanceof Integer) {
                            int color = (Integer) v.getTag();
                            useImageBackground = false;
                            backgroundColor = color;
                        } else {
                            DayThemeConfig theme = (DayThemeConfig) v.getTag();
                            useImageBackground = true;
                            backgroundPath = theme.dayBgImgPath;
                        }
                        themeModified = true;
                        saveCustomStyle();
                        viewClickListener.onItemClick(v, OnViewClickListener.TYPE_BACK_COLOR, customTheme);
                    }
                }
            });
            layout.addView(view);
        }
    }

    String backgroundPath;
    int backgroundColor;
    int fontColor;

    /**
     * Applies the four values, refreshes both groups and the add button, then scrolls each group
     * using the indexes the update methods just set.
     */
    public void resetTheme(boolean useImageBackground, String backgroundPath, int backgroundColor, int fontColor) {
        this.useImageBackground = useImageBackground;
        this.backgroundPath = backgroundPath;
        this.backgroundColor = backgroundColor;
        this.fontColor = fontColor;
        updateFontSelect();
        updateBackgroundSelect();
        updateAddImageBtnSelect();
        scrollToSelected(fontColorScroll, fontColors, selectedFontIndex);
        scrollToSelected(backgroundScroll, backgroundItems, selectedBackgroundIndex);
    }

    int selectedFontIndex;
    int selectedBackgroundIndex;
    /**
     * index counts across rows in order, which matches the position in fontColors because the rows
     * were filled in list order.
     */
    private void updateFontSelect() {
        int index = -1;
        for (int i = 0; i < fontColorLayout.getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) fontColorLayout.getChildAt(i);
            for (int n = 0; n < layout.getChildCount(); n++) {
                ImageStyleView swatch = (ImageStyleView) layout.getChildAt(n);
                // Every font swatch is tagged with an Integer by addFontColorViews.
                int color = (Integer) swatch.getTag();
                index++;
                boolean select = color == this.fontColor;
                swatch.setIsSelect(select);
                if (select) this.selectedFontIndex = index;
            }
        }
    }

    public void updateBackgroundSelect() {
        int index = -1;
        for (int i = 0; i < backColorLayout.getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) backColorLayout.getChildAt(i);
            for (int n = 0; n < layout.getChildCount(); n++) {
                ImageStyleView swatch = (ImageStyleView) layout.getChildAt(n);
                boolean selected = false;
                Object tag = swatch.getTag();
                index++;
                if (tag instanceof Integer) {
                    int color = (Integer) tag;
                    selected = !this.useImageBackground && color == backgroundColor;
                } else {
                    DayThemeConfig theme = (DayThemeConfig) tag;
                    selected = this.useImageBackground && theme.dayBgImgPath.equals(this.backgroundPath);
                }
                swatch.setIsSelect(selected);
                if (selected) this.selectedBackgroundIndex = index;
            }
        }
    }

    /**
     * selectedList must be non-empty, because its row length is the divisor. index is the selected
     * swatch's position within its own row, and the view scrolls forward only when index is past
     * the first five slots.
     */
    final void scrollToSelected(HorizontalScrollView scrollView, List selectedList, int selected) {
        int rowMaxChildCount = columns == 1 ? selectedList.size() : selectedList.size() / 2 + selectedList.size() % 2;
        int index = selected % rowMaxChildCount;
        int onScreenCount = 5;
        if (index > onScreenCount) {
            int scrollX = 0;
            if (columns == 1) {
                if (index == rowMaxChildCount - 1) {
                    // Single-row example: itemSize 84, rightMargin 72 and index 8, not the last,
                    // give 156 * 3 = 468 px, while the last swatch is pulled back by half an item.
                    // Subtracting the current scroll turns that target into a relative step for
                    // smoothScrollBy.
                    scrollX = (itemSize + rightMargin) * (index - onScreenCount) - itemSize / 2;
                } else {
                    scrollX = (itemSize + rightMargin) * (index - onScreenCount);
                }
                scrollX -= scrollView.getScrollX();
            } else {
                // With two rows, a fixed step of six slot widths is used whatever the index is.
                scrollX = (itemSize + rightMargin) * (onScreenCount + 1);
            }
            scrollView.smoothScrollBy(scrollX, 0);
        } else {
            // The selected swatch is within the first slots, so the view returns to the start.
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();

        } else if (v == addButton) {
            if (viewClickListener != null) {
                viewClickListener.onViewClick(v, OnViewClickListener.TYPE_ADD_BACKGROUND, customTheme);
            }

        } else if (v == resetButton) {
            LastThemeConfig config = ConfigMgr.getInstance().getConfig_UserStore();
            // Reset acts only when the user store holds an override. Its values replace the
            // current ones, are copied into the custom style, and the listener is notified.
            if (config.hasAnyOverride()) {
                this.resetTheme(config.dayUseBgImg, config.backgroundImagePath, config.dayBgColor, config.fontColor);
                saveCustomStyle();
                if (viewClickListener != null) {
                    viewClickListener.onViewClick(v, OnViewClickListener.TYPE_RESET, customTheme);
                }
            }
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    private void layoutButtons() {
        // Reset is enabled only when a stored override exists. Without one, an active custom style
        // still sets themeModified so that closing writes it to the user store.
        if (ConfigMgr.getInstance().getConfig_UserStore().hasAnyOverride()) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
            if (isCustomStyle()) {
                this.themeModified = true;
            }
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addButton.getLayoutParams();
        params.leftMargin = leftMargin;
        addButton.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) fontColorText.getLayoutParams();
        params.topMargin = itemBottomMargin;
        params.bottomMargin = itemBottomMargin;
        fontColorText.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) backgroundText.getLayoutParams();
        params.topMargin = itemBottomMargin;
        params.bottomMargin = itemBottomMargin;
        backgroundText.setLayoutParams(params);
        updateAddImageBtnSelect();
    }

    public void updateAddImageBtnSelect() {
        // Selected only for an image background whose path is non-empty and does not contain
        // "/assets/".
        if (!useImageBackground || isAssetPath(backgroundPath)) {
            addButton.setSelected(false);
        } else {
            addButton.setSelected(true);
        }
    }

    @Override
    public void onCloseAnimation() {
        // Taps write only the custom style; the user store is written here, once, and only when
        // something changed.
        if (this.themeModified) {
            saveUserTheme();
        }
        super.onCloseAnimation();
    }

    private void saveUserTheme() {
        // Copies the same four values that saveCustomStyle writes.
        LastThemeConfig config = ConfigMgr.getInstance().getConfig_UserStore();
        config.setFontColor(fontColor);
        config.setDayUseBgImg(this.useImageBackground);
        config.setDayBgImgPath(this.backgroundPath);
        config.setDayBgColor(backgroundColor);
    }

    final void saveCustomStyle() {
        // Copies the four current values into the config loaded for "theme_user"; this is called
        // after each swatch tap and after a reset.
        DayThemeConfig theme = DayThemeConfig.load("theme_user");
        theme.setDayUseBgImg(this.useImageBackground);
        theme.setDayFontColor(fontColor);
        theme.setDayBgColor(backgroundColor);
        theme.setDayBgImgPath(backgroundPath);
    }

    private boolean isAssetPath(String path) {
        // A null or empty path counts as an asset path, so it never selects the add button.
        if (TextUtils.isEmpty(path))
            return true;
        return path.contains("/assets/");
    }

    public DistanceStyle getCustomSummary() {
        return this.customTheme;
    }

    public boolean isCustomStyle() {
        // customTheme is null when no "theme_user" style was found in loadSwatches, and then the
        // custom style cannot be active.
        if (this.customTheme == null) return false;
        // The custom style is active when the read config's mUseStyle names its file.
        return ConfigMgr.getInstance().getReadConfig().mUseStyle.equals(this.customTheme.fileName);
    }
}
