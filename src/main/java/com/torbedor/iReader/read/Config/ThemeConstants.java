/*
 * Shared string and integer constants for reading themes and layouts. The five THEME_ names,
 * together with theme_user, make up the theme list ConfigMgr accepts. Every name here starts with
 * theme, so files with these names pass ThemeFileFilter's prefix test.
 */
package com.torbedor.iReader.read.Config;

public class ThemeConstants {
    public static final String THEME_PAGER = "theme_pager";
    public static final String THEME_BG1 = "theme_bg1";
    public static final String THEME_BG2 = "theme_bg2";
    public static final String THEME_BG3 = "theme_bg3";
    public static final String THEME_BG_HUYAN = "theme_bg_huyan";
    public static final String LAYOUT_PHONE35 = "theme_layout_phone35";
    public static final String LAYOUT_PAD70 = "theme_layout_pad70";
    public static final String LAYOUT_PAD100 = "theme_layout_pad100";
    /**
     * The _KEY constants hold the same strings as the LAYOUT_ names above.
     */
    public static final String LAYOUT_PHONE35_KEY = "theme_layout_phone35";
    public static final String LAYOUT_PAD70_KEY = "theme_layout_pad70";
    public static final String LAYOUT_PAD100_KEY = "theme_layout_pad100";
    public static final int ITEM_LIMIT = 10;
    public static final int UNIT_STEP = 1;
    public static final int PAGE_LIMIT = 10;
    public static final int GROUP_COUNT = 3;
    public static final int TEXT_SIZE_DEFAULT = 12;
    public static final int MAX_PERCENT = 100;
    public static final int SPACING_STEP = 4;
    public static final int MARGIN_DEFAULT = 15;
}
