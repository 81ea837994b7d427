/*
 * Computes the pixel sizes of the emoticon keyboard, from paddings, footer height and spacing
 * scale through to how many rows and columns of emoticons fit on one page. The dp constants are
 * turned into pixels once, when the class loads, and several getters halve them when
 * ZyEditorHelper reports landscape. getRowCount and getColumnCount combine these values with the
 * keyboard height or screen length and with the pack's type, edit_width and edit_height. Both pack
 * sizes are divided by 3 before dp conversion.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Paint;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

public class EmotDimens {

    public static final int MAX_ROWS = 5;
    // 描述文本行大小
    public static final int TEXT_SIZE = 12;

    /**
     * SPACE_SMALL is also passed to measureTextHeight as a dp text size for the name line of big
     * emoticons, so changing it changes their item height.
     */
    public static final int SPACE_SMALL = 10;
    public static final int SPACE_LARGE = 16;

    /*键盘高度相关*/
    private static final int PADDING_TOP = Util.dipToPixel2(APP.getAppContext(), 11); // 上内边距
    /**
     * These initialisers run at class load, so APP.getAppContext() and its resources must be ready
     * before EmotDimens is first used, and later density changes are not picked up.
     */
    private static final int PADDING_BOTTOM = Util.dipToPixel2(APP.getAppContext(), 11); // 下内边距
    private static final int NAME_MARGIN = Util.dipToPixel2(APP.getAppContext(), 11); // 描述行间距
    private static final int PROMPT_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 13); // 表情包提示行高度
    private static final int INDICATOR_RADIUS = APP.getResources().getDimensionPixelSize(
            R.dimen.zyeditor_indicator_radius); // 分页标志大小
    public static final int ROW_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 30); // 小表情高度
    public static final int ROW_SPACING = Util.dipToPixel2(APP.getAppContext(), 7); // 小表情行间距
    public static final int GRID_PADDING = Util.dipToPixel2(APP.getAppContext(), 4); // 小表情间距
    public static final int SIDE_PADDING = Util.dipToPixel2(APP.getAppContext(), 12); // 小表情边距
    public static final int ITEM_PADDING = Util.dipToPixel2(APP.getAppContext(), 20); // 大表情边距
    public static final int KEYBOARD_HEIGHT_DEFAULT = Util.dipToPixel2(APP.getAppContext(), 150); // 默认键盘高度

    public static int getTopPadding() {
        // Integer division halves the padding in landscape and drops an odd pixel.
        return ZyEditorHelper.isLandscape() ? PADDING_TOP / 2 : PADDING_TOP;
    }

    public static int getBottomPadding() {
        return ZyEditorHelper.isLandscape() ? PADDING_BOTTOM / 2 : PADDING_BOTTOM;
    }

    /**
     * 表情包页脚高度
     *
     * @return 高度
     */
    public static int getFooterHeight() {
        // Landscape halves margin plus prompt and counts the indicator radius once, while portrait
        // uses the full diameter; with margin 33, prompt 39 and radius 6 that gives 72/2+6=42
        // against 72+12=84.
        return ZyEditorHelper.isLandscape()
                ? (NAME_MARGIN + PROMPT_HEIGHT) / 2 + INDICATOR_RADIUS
                : NAME_MARGIN + PROMPT_HEIGHT + INDICATOR_RADIUS * 2;
    }

    public static int getPromptHeight() {
        return ZyEditorHelper.isLandscape() ? PROMPT_HEIGHT / 2 : PROMPT_HEIGHT;
    }

    public static float getEmotScale() {
        // This fraction of an item's height becomes the gap between rows of big emoticons, both
        // here in getRowCount and in EmotPackLayout.onLayout, so the two stay in step.
        return ZyEditorHelper.isLandscape() ? (isSmallScreen() ? 0.15f : 0.3f) : (isSmallScreen() ? 0.2f : 0.4f);
    }

    public static int getScreenLength() {
        // getColumnCount treats this value as the width available for a row.
        return ZyEditorHelper.isLandscape() ? DeviceInfor.DisplayHeight() : DeviceInfor.DisplayWidth();
    }

    /**
     * 是否为小屏幕（屏幕高度小于900）
     *
     * @return true则为小屏幕
     */
    private static boolean isSmallScreen() {
        // The threshold is compared against DeviceInfor.DisplayHeight() directly, with no dp
        // conversion.
        return DeviceInfor.DisplayHeight() < 900;
    }

    /**
     * 计算表情行数
     *
     * @param emotPackInfo 表情包对象
     * @param isHalfScreen 是否为半屏模式
     *
     * @return 表情行数
     */
    public static int getRowCount(EmotPackInfo emotPackInfo, boolean isHalfScreen) {

        // Half-screen mode ignores the measured keyboard height and uses the fixed 150dp default.
        int keyboardHeight = isHalfScreen
                ? KEYBOARD_HEIGHT_DEFAULT
                : ZyEditorHelper.getKeyboardHeight();
        int spacing;

        // Packs that must be bought reserve room for the description line, which is top padding
        // twice plus one 12dp text line; other packs reserve only the bottom padding.
        if (ZyEditorHelper.isNeedBuy(emotPackInfo)) {
            spacing = getTopPadding() * 2 + measureTextHeight(TEXT_SIZE);
        } else {
            spacing = getBottomPadding();
        }
        // spacing is reused to hold the height left for rows once the pack bar, the reserved space
        // and the footer are taken off.
        spacing = keyboardHeight - APP.getResources().getDimensionPixelSize(R.dimen.zyeditor_packbar_height)
                - spacing - getFooterHeight();

        int rowSpacing;
        int rowHeight = getItemHeight(emotPackInfo); // 单行占用高度（包含表情名）

        if (emotPackInfo.type == 0) {
            // 小表情采用固定间距
            rowSpacing = ROW_SPACING;
        } else {
            rowSpacing = (int) (rowHeight * EmotDimens.getEmotScale());
        }

        // n rows need n*rowHeight+(n-1)*rowSpacing <= spacing, and adding one rowSpacing to both
        // sides gives this division; with spacing 300, rowHeight 90 and rowSpacing 21, 321/111=2,
        // because three rows would need 312.
        return (spacing + rowSpacing) / (rowSpacing + rowHeight);
    }

    /**
     * 计算表情列数
     *
     * @param emotPackInfo 表情包详情
     * @param isHalfScreen 屏幕是否为半屏模式
     *
     * @return 每行表情个数
     */
    public static int getColumnCount(EmotPackInfo emotPackInfo, boolean isHalfScreen) {
        int length = EmotDimens.getScreenLength();
        if (isHalfScreen) {
            length /= 2;
        }

        // 表情宽度
        int width = Util.dipToPixel2(APP.getAppContext(), emotPackInfo.edit_width / 3);
        int margin = (int) (width * 0.75);

        // Same fit rule as the rows, using three-quarter-width margins between columns: with
        // length 1080, padding 60, width 198 and margin 148, (960+148)/346=3. A width of 0 makes
        // margin 0 as well, so 0 is returned instead of dividing by zero.
        return width > 0 ? (length - ITEM_PADDING * 2 + margin) / (width + margin) : 0;
    }

    private static int getItemHeight(EmotPackInfo emotPackInfo) {
        // Small emoticons (type 0) have a fixed row height; the others add the image height, the
        // name padding and one text line.
        if (emotPackInfo.type == 0) {
            return ROW_HEIGHT;
        } else {
            // 表情高度 + Padding + 文本高度
            return Util.dipToPixel2(APP.getAppContext(), emotPackInfo.edit_height / 3)
                    + APP.getResources().getDimensionPixelSize(R.dimen.zyeditor_emot_name_padding)
                    + measureTextHeight(SPACE_SMALL);
        }
    }

    private static int measureTextHeight(int size) {
        Paint paint = new Paint();
        paint.setTextSize(Util.dipToPixel2(APP.getAppContext(), size));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // bottom minus top spans the whole font box in pixels, and 2 px are added after the cast
        // truncates.
        return (int) (metrics.bottom - metrics.top) + 2;
    }
}
