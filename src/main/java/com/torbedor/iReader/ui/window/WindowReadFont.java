/*
 * A reading-settings panel built on the brightness window: it holds font size with minus and plus
 * buttons, a traditional-Chinese toggle, theme swatches, spacing-style icons and a vertical-layout
 * toggle, with a two-page pager and a read-type section. Callers must supply data before build:
 * setSummaryMap for the swatch maps, setUserSet for the selected keys, and setListener for the
 * starting font size, because build reads those fields once. Clicks first update this view's
 * selection state. They then report to ListenerFont for font size, language, layout and font
 * loading, or to OnStyleSelectListener for themes and styles. Font-size reports go through a
 * Handler and are debounced to one message per 100 ms burst.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.FontMappingCache;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.DayThemeConfig;
import com.torbedor.iReader.read.Config.DistanceStyle;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageStyleView;
import com.torbedor.iReader.ui.extension.view.TextViewAutoSize;
import com.torbedor.iReader.ui.extension.view.listener.OnStyleSelectListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class WindowReadFont extends WindowReadBright {

    /**
     * Codes passed to OnStyleSelectListener.onStyleSelect; they tell a theme pick (CHANGE_THEME)
     * from a spacing-style pick (CHANGE_STYLE).
     */
    public static final int CHANGE_THEME = 1; 
    public static final int CHANGE_STYLE = 2;
    
    /**
     * The Handler message that carries the debounced font-size report; scheduleFontSizeChange
     * removes any pending one before posting again.
     */
    private static final int MSG_FONT_SIZE_CHANGE = 3;
    
    /**
     * Static, so the last pager page survives across instances: onPageSelected writes it and build
     * restores it.
     */
    public static int gLastItemIndex = 0;
    
    private View goFontView;
    
    /**
     * Language code from the constructor; build treats 1 as traditional Chinese.
     */
    private int languageType;
    
	boolean traditionalChinese = false;	
	
	private ViewGroup themeContainer;
	
	ViewGroup styleContainer;
	
	View themeMoreView;
	
	View styleMoreView;

	private IreaderViewPager settingViewPager;
	
	private FrameLayout themeFrame, styleFrame;
	
	private TextViewAutoSize fontPreviewView;
	
	/**
	 * Filled by setSummaryMap; values are compared by DistanceStyle.fileName. A null theme or
	 * style map makes build add no swatches of that kind.
	 */
	private Map<String, DistanceStyle> themeSummaryMap,  styleSummaryMap, layoutMap;
	
	private List<String> fontNames;
	
	private AlphaAnimation enterAnimation;
	
	/**
	 * Matched against DistanceStyle.fileName to set the first highlight. selectedStyleKey receives
	 * the layout argument of setUserSet.
	 */
	private String selectedThemeKey, selectedStyleKey;
	
	/**
	 * Child positions of the highlighted swatch and style, used by scrollTheme and scrollStyle.
	 */
	private int selectedThemeIndex, selectedStyleIndex;
	
	private TextView fontSizeText;
	
	private BaseBook bookConfig;
	
	/**
	 * Pixel bounds for onAjust, computed in build from the screen type.
	 */
	private int minFontSize;
	
	private int maxFontSize; 
	
	/**
	 * fontSize is the value shown and reported. For layoutMode, 0 makes the vertical toggle ignore
	 * clicks; 1 is switched to 2 by the toggle, and 2 is treated as vertical layout active.
	 */
	int fontSize, layoutMode = 1;

	ImageView fontSizeMinusView;
	
	ImageView fontSizeAddView;
	
	ListenerFont listener;
	
    TextView languageView;
    
    ImageView verticalLayoutView;//竖版 按钮
    
    /**
     * The style whose title text equals R.string.def; it is set in buildStyleViews and applied
     * again when vertical layout is switched on.
     */
    DistanceStyle defaultStyle;
	
	OnStyleSelectListener styleItemListener;
	
	private String userSetValue;

    public WindowReadFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The book config is needed by buildStyleViews for supportsPagination. readType is created
     * only by this constructor.
     */
    public WindowReadFont(Context context, BaseBook config, int language, int styleType) {
        super(context);
        bookConfig = config;
        languageType = language;
        layoutMode = styleType;
        readType = new WindowReadType(context);
    }

    private WindowReadType readType;

    ViewGroup tabContainer;
    @Override
    public void build(int level) {
        super.build(level);
        enableAnimation();
        ViewGroup readTypeFont = (ViewGroup)mInflater.inflate(R.layout.pop_font_style_setting, null);

        // The 20 and 60 fallbacks never survive, because every branch of the switch below, default
        // included, assigns both bounds from inch measures. A pad gets the wider range.
        minFontSize = 20;
        maxFontSize = 60;
		switch (DeviceInfor.mScreenType) {
			case PHONE:
				minFontSize = Util.inToPixel(APP.getAppContext(), 0.08f);
				maxFontSize = Util.inToPixel(APP.getAppContext(), 0.42f);
				break;
			case PAD:
				minFontSize = Util.inToPixel(APP.getAppContext(), 0.15f);
				maxFontSize = Util.inToPixel(APP.getAppContext(), 0.6f);
				break;
			default:
				minFontSize = Util.inToPixel(APP.getAppContext(), 0.08f);
				maxFontSize = Util.inToPixel(APP.getAppContext(), 0.42f);
				break;
		}
    	
    	tabContainer = (ViewGroup)readTypeFont.findViewById(R.id.pop_font_style_setting_tab);
        settingViewPager = (IreaderViewPager)readTypeFont.findViewById(R.id.setting_scroll_h);
        // Restores the page left open last time, using the static index.
        settingViewPager.setCurrentItem(gLastItemIndex, false);
        if (DisplayUtil.isPad()) {
            settingViewPager.setPadding(Util.dipToPixel2(10), 0, 0, 0);
        } else {
            settingViewPager.setPadding(0, 0, 0, 0);
        }
        settingViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A non-zero offset means a swipe is in progress; the guide message is sent on
                // each such callback while GuideConfig still wants the guide shown.
                if(positionOffset > 0) {
                    String guidKey = "guideOld19";
                    if (GuideConfig.shouldShowGuide(guidKey)) {
                        Message message = Message.obtain();
                        message.what = 910034;
                        APP.sendMessage(message);
                    }
                }
            }
            
            @Override
            public void onPageSelected(int item) {
                gLastItemIndex = item;
                // tabContainer must hold two TextView page markers: the current page shows its
                // number on the current-page background, and the other shows only the other-page
                // drawable.
                TextView textFirst = (TextView) tabContainer.getChildAt(0);
                TextView textSecond = (TextView) tabContainer.getChildAt(1);
                
                Drawable drawable = APP.getResources().getDrawable(R.drawable.menu_page_other_icon);
                if(item == 0) {
                    textFirst.setText("1");
                    textFirst.setBackgroundResource(R.drawable.menu_page_curr_icon);
                    textSecond.setText(null);
                    textSecond.setBackgroundDrawable(drawable);
                    // The text is cleared, so the marker is sized to the drawable's intrinsic size
                    // to keep it visible.
                    textSecond.setWidth(drawable.getIntrinsicWidth());
                    textSecond.setHeight(drawable.getIntrinsicHeight());
                } else if(item == 1) {
                    textFirst.setText(null);
                    textFirst.setBackgroundDrawable(drawable);
                    textFirst.setWidth(drawable.getIntrinsicWidth());
                    textFirst.setHeight(drawable.getIntrinsicHeight());
                    textSecond.setText("2");
                    textSecond.setBackgroundResource(R.drawable.menu_page_curr_icon);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        /**
         * Build View
         */
        readType.buildView((LinearLayout)readTypeFont.findViewById(R.id.menu_read_type_ll));
        
        fontNames = FontMappingCache.getInstance().getFontNames();
        // Lowers the minimum by 5 px, with 5 used when the result is not positive. For example, 12
        // becomes 7, while 3 gives -2 and so becomes 5.
        minFontSize = minFontSize - 5 <= 0 ? 5 : minFontSize - 5;

        fontSizeText = ((TextView) readTypeFont.findViewById(R.id.font_size_current));

        fontSizeMinusView = (ImageView) readTypeFont.findViewById(R.id.font_size_minus);
        fontSizeAddView = (ImageView) readTypeFont.findViewById(R.id.font_size_add);
        fontSizeMinusView.setOnClickListener(clickListener);
        fontSizeAddView.setOnClickListener(clickListener);
        fontSizeMinusView.setOnLongClickListener(longClickListener);
        fontSizeAddView.setOnLongClickListener(longClickListener);

        // Shows the value stored by setListener; if that was not called first, 0 is shown.
        setFontSizeText(fontSize);

        goFontView = readTypeFont.findViewById(R.id.goto_font_textview);
        goFontView.setOnClickListener(clickListener);
        
        Util.setContentDesc(goFontView, "font_button");

        traditionalChinese = (languageType == 1);
        languageView = (TextView) readTypeFont.findViewById(R.id.read_style_language);
        
        languageView.setOnClickListener(clickListener);
        
        // The initial selection, colour and description mirror the language code. clickListener
        // flips them later.
        if (traditionalChinese) {
        	languageView.setSelected(true);
        	languageView.setTextColor(Color.parseColor("#e8554d"));
        	Util.setContentDesc(languageView, "traditional_chinese/on");
        } else {
        	languageView.setSelected(false);
        	languageView.setTextColor(Color.parseColor("#999999"));
        	Util.setContentDesc(languageView, "traditional_chinese/off");
        }
        
        themeContainer = (ViewGroup)readTypeFont.findViewById(R.id.read_Theme);
        styleContainer = (ViewGroup)readTypeFont.findViewById(R.id.read_Style);
        themeMoreView = readTypeFont.findViewById(R.id.read_Theme_more_cb);
        styleMoreView = readTypeFont.findViewById(R.id.read_style_more_cb);
        Util.setContentDesc(styleMoreView, "more_spacing_settings");
        Util.setContentDesc(themeMoreView, "more_color_settings");
        
        // Both builders use the container and "more" views looked up above, so those lookups must
        // come first.
        Context c = getContext();
        buildThemeViews(c);
        buildStyleViews(c);
        addButtom(readTypeFont);
    }

    /**
     * Adds one ImageStyleView per theme entry, in map iteration order. Entries whose fileName
     * starts with "theme_user" are bound to themeMoreView instead of being added, and index counts
     * only added views, so it matches their child position.
     */
    private void buildThemeViews(Context context) {
    	if(themeSummaryMap == null) {
    		return;
    	}
    	int index = 0;
        Iterator<Entry<String, DistanceStyle>> it = themeSummaryMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, DistanceStyle> entry = it.next();
            DistanceStyle summaryThemeStyle = entry.getValue();
            LOG.I("LOG", "summary:" + summaryThemeStyle.title + " " + summaryThemeStyle.fileName);
            boolean selected = (summaryThemeStyle.fileName.equals(selectedThemeKey));
            if(TextUtils.isEmpty(summaryThemeStyle.fileName)) {
            	continue;
            }
            if (summaryThemeStyle.fileName.startsWith("theme_user")) {
                themeMoreView.setTag(summaryThemeStyle);
                themeMoreView.setSelected(selected);
                themeMoreView.setOnClickListener(themeClickListener);
                continue;
            }

            ImageStyleView imgView = new ImageStyleView(context);
            DayThemeConfig config = DayThemeConfig.load(summaryThemeStyle.fileName);
            // A thumbnail is looked up first. When none is found and the theme uses a day
            // background image, that image path is tried, and only that fallback bitmap is passed
            // to setBitmap.
            Bitmap bg = StringUtil.isEmpty(summaryThemeStyle.thumb) ? null : VolleyLoader
                    .getInstance().get(APP.getAppContext(), summaryThemeStyle.thumb);
            if (bg == null && config.dayUseBgImg) {
                bg = VolleyLoader.getInstance().get(APP.getAppContext(), config.dayBgImgPath);
                if (bg != null) {
                    imgView.setBitmap(bg, true);
                }
            }

            imgView.setType(3);
            imgView.setColor(config.dayBgColor);
            imgView.setIsSelect(selected);
            // selectedThemeIndex records the child position of the swatch whose fileName equals
            // selectedThemeKey.
            if (selected) {
                selectedThemeIndex = index;
            }

            // Width is 40 dp on screens with density 1.5 or below and 48 dp otherwise; height
            // comes from menu_setting_item_height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(APP.getResources().getDisplayMetrics().density <= 1.5? Util.dipToPixel2(getContext(), 40) : Util.dipToPixel2(getContext(), 48), APP.getResources().getDimensionPixelSize(R.dimen.menu_setting_item_height));
            imgView.setTag(summaryThemeStyle);
            imgView.setOnClickListener(themeClickListener);
            themeContainer.addView(imgView, index, params);
            index++;
            // index has already been incremented, so descriptions are 1-based: the first swatch is
            // "bgcolor_1".
            Util.setContentDesc(imgView, "bgcolor_" + index);
        }

    }

    /**
     * Adds an icon for each spacing style whose title matches a known string, then appends the
     * vertical-layout toggle last. The selected flag here is inverted: false marks the style
     * matching selectedStyleKey.
     */
    private void buildStyleViews(Context context) {
        int index = 0;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(APP.getResources().getDisplayMetrics().density <= 1.5? Util.dipToPixel2(getContext(), 40) : Util.dipToPixel2(getContext(), 48), APP.getResources().getDimensionPixelSize(R.dimen.menu_setting_item_height));
        params.gravity = Gravity.CENTER;
        
        if(styleSummaryMap != null) {
	        Iterator<Entry<String, DistanceStyle>> it = styleSummaryMap.entrySet().iterator();
	        while (it.hasNext()) {
	            Entry<String, DistanceStyle> entry = it.next();
	            DistanceStyle summaryStyle = entry.getValue();
	            // true when this style is not the currently selected one
	            boolean selected = summaryStyle.fileName.equals(selectedStyleKey) == false;
	
	            // The resolved title decides the icon. A title other than publish, web, fresh or
	            // def gets no view and does not advance index.
	            String name = APP.getString(summaryStyle.title, APP.getString(R.string.def));
	            if (summaryStyle.fileName.startsWith("theme_user")) {
	                styleMoreView.setTag(summaryStyle);
	                // Inverts back, so the custom button lights up only when its fileName equals
	                // selectedStyleKey.
	                styleMoreView.setSelected(selected == false);
	                styleMoreView.setOnClickListener(styleClickListener);
	                continue; // 自定义
	            }
	
	            ImageView imgView = null;
	            if (name.equals(APP.getString(R.string.publish))) {
	            	imgView = new ImageView(getContext());
	                imgView.setImageResource(R.drawable.read_style_jingpin);
	                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	                imgView.setBackgroundResource(R.drawable.shape_read_font_bg);
	                
	            } else if (name.equals(APP.getString(R.string.web))) {
	            	imgView = new ImageView(getContext());
	                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	                imgView.setImageResource(R.drawable.read_style_wangwen);
	                imgView.setBackgroundResource(R.drawable.shape_read_font_bg);
	            } else if (name.equals(APP.getString(R.string.fresh))) {
	            	imgView = new ImageView(getContext());
	                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	                imgView.setImageResource(R.drawable.read_style_qingshuang);
	                imgView.setBackgroundResource(R.drawable.shape_read_font_bg);
	            } else if (name.equals(APP.getString(R.string.def))) {
	            	defaultStyle = summaryStyle;
	            	imgView = new ImageView(getContext());
	                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	                imgView.setImageResource(R.drawable.read_style_default);
	                imgView.setBackgroundResource(R.drawable.shape_read_font_bg);
	            }
	
	            if(imgView != null) {
	            	// With a paginating book in vertical layout, the style is forced to "not
	            	// selected", so no spacing icon lights up and selectedStyleIndex is left
	            	// unchanged.
	            	if(bookConfig.supportsPagination() && layoutMode == 2) {
	            		selected = true;
	            	}
	            	imgView.setSelected(selected == false);
	            	
	            	if(!selected)
	            		selectedStyleIndex = index;
	                imgView.setTag(summaryStyle);
	                imgView.setOnClickListener(styleClickListener);
	                styleContainer.addView(imgView, index, params);
	                index++;
	                // The highlighted icon gets "/on". For example, a matching second icon gets
	                // "horizontal_spacing_2/on".
	                Util.setContentDesc(imgView,
	                        "horizontal_spacing_" + (index) + (selected ? "/off" : "/on"));
	            }
	        }
    	}
        // 加 v v 按钮.

        verticalLayoutView = new ImageView(getContext());
        // Appended after the spacing icons, so it sits at the child position equal to their count.
        verticalLayoutView.setId(R.id.read_style_h_v_layout);

        verticalLayoutView.setImageResource(R.drawable.read_style_vertical);
        verticalLayoutView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        verticalLayoutView.setBackgroundResource(R.drawable.shape_read_font_bg);
        verticalLayoutView.setOnClickListener(clickListener);
        boolean temp;
        if (layoutMode == 0) {
            temp = false;
        } else {
        	// Selected only when layoutMode is neither 0 nor 1 and the custom spacing button is
        	// not lit. For example, layoutMode 2 with styleMoreView unselected gives true.
        	temp = layoutMode != 1 && styleMoreView.isSelected() == false;
            if (temp)
                Util.setContentDesc(verticalLayoutView, "vertical_layout/on");
            else
                Util.setContentDesc(verticalLayoutView, "vertical_layout/off");
        }
        verticalLayoutView.setSelected(temp);
        styleContainer.addView(verticalLayoutView, index, params);
        // A book without pagination support gets the toggle dimmed and disabled, and its click
        // listener removed, so the layout cannot be switched.
        if (!bookConfig.supportsPagination()) {
            verticalLayoutView.setOnClickListener(null);
            verticalLayoutView.setAlpha(51);
            verticalLayoutView.setEnabled(false);
            Util.setContentDesc(verticalLayoutView, "vertical_layout/off");
        }
    }

    private void setFontSizeText(int size) {
        fontSizeText.setText(String.valueOf(size));
    }

    /**
     * Returning true consumes the long press, so the plain click handler does not also fire; the
     * repeating adjustment takes over.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            if (v == fontSizeMinusView) {
                adjustFontSizeOnPress(v, -1);
            } else if (v == fontSizeAddView) {
                adjustFontSizeOnPress(v, 1);
            }
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // traditionalChinese is flipped before the listener is asked and stays flipped
            // whatever it returns. Only the text colour, selection and description follow a true
            // result.
            if (v.getId() == R.id.read_style_language) {
                if (listener != null) {
                    if (traditionalChinese) {
                        traditionalChinese = false;
                        if (listener.changeLanguage(traditionalChinese)) {
                        	languageView.setTextColor(Color.parseColor("#999999"));
                        	languageView.setSelected(false);
                        	Util.setContentDesc(languageView, "traditional_chinese/off");
                        }
                    } else {
                        traditionalChinese = true;
                        if (listener.changeLanguage(traditionalChinese)) {
                        	languageView.setTextColor(Color.parseColor("#e8554d"));
                        	languageView.setSelected(true);
                        	Util.setContentDesc(languageView, "traditional_chinese/on");
                        }
                    }
                }
            } else if(v.getId() == R.id.goto_font_textview){
            	BEvent.event("Typeface1");
                listener.tryLoadFont();
            } else if (v.getId() == R.id.read_style_h_v_layout) {
                if (listener != null) {
                    // In mode 0 the toggle does nothing. Mode 1 moves to 2 through
                    // changeHVLayout(true). On success it clears every style child except the last
                    // two, clears the custom button and applies defaultStyle.
                    if (layoutMode != 0) {

                        if (layoutMode == 1) {
                            layoutMode = 2;
                            if (listener.changeHVLayout(true)) {
                                verticalLayoutView.setSelected(true);
                                Util.setContentDesc(verticalLayoutView, "vertical_layout/on");
                                
                                int count = styleContainer.getChildCount() - 2;
                                for (int i = 0; i < count; i++) {
                                	View imgv = styleContainer.getChildAt(i);
                                    imgv.setSelected(false);
                                }
                                styleMoreView.setSelected(false);
                                
                                if (styleItemListener != null) {
                                    styleItemListener.onStyleSelect(defaultStyle, CHANGE_STYLE);
                                }
                            }
                            
                        } else {
                            // Already vertical: defaultStyle is applied again only when the read
                            // config's current style differs from it. This happens, for example,
                            // after custom spacing was picked while vertical.
                            if (defaultStyle != null) {
                            	boolean changeLayoutClick = ConfigMgr.getInstance().getReadConfig().mUseStyle
                                        .equals(defaultStyle.fileName) == false;
                            	if (changeLayoutClick) {
                                    if (styleItemListener != null) {
                                        styleItemListener.onStyleSelect(defaultStyle, CHANGE_STYLE);
                                    }
                                    verticalLayoutView.setSelected(true);
                                    Util.setContentDesc(verticalLayoutView, "vertical_layout/false");
                                    
                                    styleMoreView.setSelected(false);
                                }
                            }
                        }
                        
                    }
                }

            } else if (v.getId() == R.id.font_size_minus) {
            	// onAjust returns true when the size was clamped at a bound. Then a toast is shown
            	// instead of a report, since the value did not move.
            	if(onAjust(-1)) {
            		APP.showToast(R.string.toast_font_reach_min);
            	}else{
            		scheduleFontSizeChange();
            	}
            } else if (v.getId() == R.id.font_size_add) {
            	if(onAjust(1)) {
            		APP.showToast(R.string.toast_font_reach_max);
            	} else {
            		scheduleFontSizeChange();
            	}
            }
        }

    };
    private View.OnClickListener themeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each theme view carries its DistanceStyle as its tag. The custom button skips
            // changeThemeSelected because it is not a child of themeContainer.
            DistanceStyle distance = (DistanceStyle) v.getTag();
            if (v != themeMoreView) {
                changeThemeSelected(distance);
            }
            // The auto-brightness flag is saved before the theme is applied and restored after, so
            // a theme pick never changes it. The activity then applies brightness from the config,
            // so the context must be an ActivityBase.
            boolean autoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            if (styleItemListener != null) {
                styleItemListener.onStyleSelect(distance, CHANGE_THEME);
            }
            ConfigMgr.getInstance().getReadConfig().enableAutoBrightness(autoBrightness);
            ((ActivityBase)getContext()).setBrightnessToConfig();
            
        }
    };
    
    private View.OnClickListener styleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern as the theme listener: the local highlight is updated for regular
            // icons, and then the pick is reported as CHANGE_STYLE.
            DistanceStyle distance = (DistanceStyle) v.getTag();
            if (v != styleMoreView) {
                changeStyleSelected(distance);
            }
            if (styleItemListener != null) {
                styleItemListener.onStyleSelect(distance, CHANGE_STYLE);
            }
        }
    };
    /**
     * Adds the step and clamps to [minFontSize, maxFontSize], returning true if clamping occurred.
     * For example, with max 50, a size of 50 plus 1 gives 51, which is clamped back to 50 and
     * returns true.
     */
    protected boolean onAjust(int i) {
    	boolean ret = false;
        fontSize = fontSize + i;

        if (fontSize > maxFontSize) {
            ret = true;
            fontSize = maxFontSize;
        } else if (fontSize < minFontSize) {
            fontSize = minFontSize;
            ret = true;
        }

        setFontSizeText(fontSize);

        return ret;
    }

    /**
     * Each call cancels the pending message and reposts it at 100 ms, so a burst of taps yields
     * one onChangeFontSize carrying the final size.
     */
    final void scheduleFontSizeChange() {
        handler.removeMessages(MSG_FONT_SIZE_CHANGE);
        handler.sendEmptyMessageDelayed(MSG_FONT_SIZE_CHANGE, 100);
    }

    /**
     * Uses the default Handler constructor, so messages run on the looper of the thread that
     * created this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_FONT_SIZE_CHANGE:
            	if(listener != null) {
            		listener.onChangeFontSize(fontSize);
            	}
                break;
            default:
                break;
            }
        }
    };

    /**
     * Must run before build so that setFontSizeText shows this starting size.
     */
    public void setListener(int fontSize, ListenerFont l) {
        this.fontSize = fontSize;
        listener = l;
    }

    /**
     * Steps once and, while the view stays pressed, calls itself again every 100 ms. On the first
     * check after release it schedules the debounced report. Clamping at a bound stops the value
     * but not the repeat, and no toast is shown.
     */
    final void adjustFontSizeOnPress(final View view, final int k) {
        onAjust(k);
        if (view.isPressed()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustFontSizeOnPress(view, k);
                }
            }, 100);
        } else {
            scheduleFontSizeChange();
        }
    }

    /**
     * Must be called before build; build reads these maps once to create the swatches.
     */
    public void setSummaryMap(Map<String, DistanceStyle> themeMap,
    		Map<String, DistanceStyle> styleMap, Map<String, DistanceStyle> layoutMap) {
    	this.styleSummaryMap = styleMap;
    	this.themeSummaryMap = themeMap;
    	this.layoutMap = layoutMap;
    }

    /**
     * Scans layoutMap linearly for the entry whose fileName equals styleKey and returns null if
     * none matches. setSummaryMap must have set layoutMap first.
     */
    public DistanceStyle getStyle2Layout(String styleKey) {Iterator<Entry<String, DistanceStyle>> it = layoutMap.entrySet().iterator();
    
    while (it.hasNext()) {
        Entry<String, DistanceStyle> entry = it.next();
        DistanceStyle summaryStyle = entry.getValue();
        if (styleKey.equals(summaryStyle.fileName)) {
            return summaryStyle;
        }
    }
    return null;
    }

    /**
     * The style argument is only stored in userSetValue. The layout argument becomes the key for
     * spacing highlights.
     */
    public void setUserSet(String themeKey, String style, String layout) {
        selectedStyleKey = layout;
        userSetValue = style;
        selectedThemeKey = themeKey;
    }

    public void setListenerStyleItem(OnStyleSelectListener l) {
        styleItemListener = l;
    }

	/**
	 * Visits every child of themeContainer except the last. Each visited child must be an
	 * ImageStyleView tagged with a DistanceStyle. A null container gives zero iterations, and a
	 * null argument returns early.
	 */
	public void changeThemeSelected(DistanceStyle styleItem) {
		if (styleItem == null)
			return;
		int count = themeContainer == null ? 0 : themeContainer.getChildCount() - 1;
		for (int i = 0; i < count; i++) {
			View view = themeContainer.getChildAt(i);
			DistanceStyle themeItem = (DistanceStyle) view.getTag();
			ImageStyleView imgv = (ImageStyleView) view;
			boolean selected = styleItem.fileName.equals(themeItem.fileName);
			imgv.setIsSelect(selected);
			if (selected) {
				selectedThemeIndex = i;
			}
			imgv.postInvalidate();
		}
		
		// The custom theme button is lit exactly when the chosen theme is a "theme_user" entry.
		themeMoreView.setSelected(styleItem.fileName.startsWith("theme_user"));
	}
	
	public void changeStyleSelected(DistanceStyle styleItem) {
        if (styleItem == null)
            return;
        // Skips the last two children, one of which is the vertical toggle appended last in
        // buildStyleViews.
        int count = styleContainer == null ? 0 : styleContainer.getChildCount() - 2;
        for (int i = 0; i < count; i++) {
            View view = styleContainer.getChildAt(i);
            DistanceStyle childStyle = (DistanceStyle) view.getTag();
            view.setSelected(styleItem.fileName.equals(childStyle.fileName) == true);
        }
        // In vertical mode, picking a regular style switches back to mode 1 through
        // changeHVLayout(false). A custom style only unlights the toggle and keeps mode 2.
        if (layoutMode == 2) {
        	if(!styleItem.fileName.startsWith("theme_user")){
        		layoutMode = 1;
        		if (listener.changeHVLayout(false)) {
        			verticalLayoutView.setSelected(false);
        			Util.setContentDesc(verticalLayoutView, "false");
        		}
        	}else{// 横版 选项 在自定义 字间距的时候不亮
        		verticalLayoutView.setSelected(false);
        		Util.setContentDesc(verticalLayoutView, "false");
        	}
        	
        }
        styleMoreView.setSelected(styleItem.fileName.startsWith("theme_user"));
    }

    /**
     * Asks the enclosing HorizontalScrollView to bring the child at selectedThemeIndex into view;
     * the container's parent must be a HorizontalScrollView.
     */
    public void scrollTheme() {
        LinearLayout itemView = (LinearLayout) themeContainer.getChildAt(selectedThemeIndex);
        ((HorizontalScrollView) themeContainer.getParent()).requestChildFocus(themeContainer, itemView);
    }

    /**
     * The same as scrollTheme, for the spacing-style row and selectedStyleIndex.
     */
    public void scrollStyle() {
        View itemView = styleContainer.getChildAt(selectedStyleIndex);
        ((HorizontalScrollView) styleContainer.getParent()).requestChildFocus(styleContainer, itemView);
    }	

	@Override
    public void onEnterAnimation(){
        super.onEnterAnimation();
        // A 200 ms fade-in, from alpha 0 to 1, kept in its end state through setFillAfter.
        enterAnimation = new AlphaAnimation(0, 1);
        enterAnimation.setFillAfter(true);//设置效果完成后保持
        enterAnimation.setDuration(200);
    }

    @Override
    public void onCloseAnimation(){
        super.onCloseAnimation();
        // A 200 ms fade-out, from alpha 1 to 0, built after the superclass close animation.
        AlphaAnimation closeAnimation = new AlphaAnimation(1, 0);
        closeAnimation.setFillAfter(true);//设置效果完成后保持
        closeAnimation.setDuration(200);
    	
    }
	/**
	 * Returns the read-type window; only the three-argument constructor creates it, and build
	 * passes it the read-type layout.
	 */
	public WindowReadType getWindowReadType(){
		return readType;
	}
}
