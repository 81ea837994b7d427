/*
 * Plain bean of reader layout and rendering settings: font, colours, spacing rates, indent,
 * info-bar visibility, padding, margins and background image. Setters store values as given, with
 * one exception: setPaddingTop may raise the value to a display top inset. Nothing here draws;
 * readers of the getters apply the values.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Color;

import com.torbedor.iReader.tools.DisplayUtil;

public class RenderConfig {
    //bg color
    private int bgColor = Color.WHITE;

    /**
     * Point size used for body text. It starts at 24 and is independent of defFontSize.
     */
    private int fontSize = 24;//current font size
    /**
     * Stays 0 until setDefFontSize is called; no field is derived from it here.
     */
    private int defFontSize;//default font size
    private int fontColor = 0xFF000000;

    /**
     * Multiplier, not pixels; for example, 0.2 at font size 24 gives a spacing value of 4.8 once a
     * caller multiplies them.
     */
    private float lineSpace = 0.2f;//line space rate
    private float sectSpace = 0.5f;//section space rate
    /**
     * A count of characters, not pixels. getIndentChar returns it only while enableIndent is true.
     */
    private float indentWidth = 2.0f;//indent character nums

    /**
     * Defaults: blank lines hidden, info bar shown, no background image, indent on, real-book mode
     * on.
     */
    private boolean showBlankLine = false;
    private boolean showInfoBar = true;
    private boolean useBgImg = false;
    private boolean enableIndent = true;//是否允许绘制首行缩进
    private boolean realBookMode = true;//real book mode

    /**
     * Null until set. Callers must handle a missing family name or image path.
     */
    private String fontFamily;
    private String fontEnFamily;
    private String bgImgPath;

    /**
     * These three flags have no initializer, so they start false. showInfoBar and the top/bottom
     * flags are stored separately and not kept in sync.
     */
    private boolean showLastLine;//isshow last line
    private boolean showTopInfoBar;//Show TopInfoBar
    private boolean showBottomInfoBar;//Show BottomInfoBar

    /**
     * Padding and margin fields start at 0 and are stored in whatever unit the caller passes.
     */
    private int paddingLeft;//pading left
    private int paddingRight;//pading right
    private int paddingTop;//pading top
    private int paddingBottom;//pading bottom

    private int marginLeft;//margin left
    private int marginRight;//margin right
    private int marginTop;//margin top
    private int marginBottom;//margin bottom

    /**
     * Info-bar height and its text size are stored separately; changing one does not change the
     * other.
     */
    private int infoBarHeight = 24;
    private float infobarFontSize = 20f;
    //get/set font
    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    public int getDefFontSize() {
        return defFontSize;
    }

    public void setDefFontSize(int size) {
        defFontSize = size;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int color) {
        fontColor = color;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    //get/set ui space
    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float space) {
        lineSpace = space;
    }

    public float getSectSpace() {
        return sectSpace;
    }

    /**
     * Despite the spelling, this is the only setter for sectSpace.
     */
    public void setSectSapce(float space) {
        sectSpace = space;
    }

    public float getIndentChar() {
        // Disabling indent does not clear indentWidth, so re-enabling restores the previous width.
        return enableIndent ? indentWidth : 0;
    }

    public void setIndentWidth(float width) {
        indentWidth = width;
    }

    public boolean getIsShowBlankLine() {
        return showBlankLine;
    }

    public void setIsShowBlankLine(boolean isShow) {
        showBlankLine = isShow;
    }

    public boolean getIsShowLastLine() {
        return showLastLine;
    }

    public void setIsShowLastLine(boolean isShow) {
        showLastLine = isShow;
    }

    public boolean getIsShowInfoBar() {
        return showInfoBar;
    }

    public void setIsShowInfoBar(boolean isShow) {
        showInfoBar = isShow;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String FampilyName) {
        fontFamily = FampilyName;
    }

    public String getFontEnFamily() {
        return fontEnFamily;
    }

    public void setFontEnFamily(String EnFampilyName) {
        fontEnFamily = EnFampilyName;
    }

    public boolean isUseBgImgPath() {
        return useBgImg;
    }

    /**
     * Overload of the getter name that acts as the setter for useBgImg. It does not check that
     * bgImgPath is set.
     */
    public void isUseBgImgPath(boolean use) {
        useBgImg = use;
    }

    public String getBgImgPath() {
        return bgImgPath;
    }

    public void setBgImgPath(String path) {
        bgImgPath = path;
    }

    public boolean IsRealBookMode() {
        return realBookMode;
    }

    /**
     * Acts as the setter for realBookMode despite its getter-style name.
     */
    public void IsRealBookMode(boolean IsRealBookMode) {
        realBookMode = IsRealBookMode;
    }

    public boolean IsShowTopInfobar() {
        return showTopInfoBar;
    }

    public boolean isShowBottomInfobar() {
        return showBottomInfoBar;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int left) {
        paddingLeft = left;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int right) {
        paddingRight = right;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int top) {
        // When the display reports a top inset, the padding is never smaller than it; for example,
        // inset 60 and top 20 store 60, and inset 60 and top 80 store 80.
        paddingTop = DisplayUtil.hasTopInset ? Math.max(DisplayUtil.topInset, top) : top;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int bottom) {
        paddingBottom = bottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int left) {
        marginLeft = left;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int right) {
        marginRight = right;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int top) {
        marginTop = top;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int bottom) {
        marginBottom = bottom;
    }

    public int getInfoBarHeight() {
        return infoBarHeight;
    }

    public void setInfoBarHeight(int height) {
        infoBarHeight = height;
    }

    public void setEnableIndent(boolean enable) {
        enableIndent = enable;
    }

    public void setEnableShowTopInfoBar(boolean enable) {
        showTopInfoBar = enable;
    }

    public void setEnableShowBottomInfoBar(boolean enable) {
        showBottomInfoBar = enable;
    }

    public void setInfobarFontSize(float textSize) {
        infobarFontSize = textSize;
    }

    public float getInfobarFontSize() {
        return infobarFontSize;
    }
}
