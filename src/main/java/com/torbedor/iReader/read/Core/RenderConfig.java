package com.torbedor.iReader.read.Core;

import android.graphics.Color;

import com.torbedor.iReader.tools.DisplayUtil;

/**
 * Plain holder for reading-page render settings; setters store values as given with no range
 * checks, except top padding.
 */
public class RenderConfig {
    //bg color
    private int a = Color.WHITE;

    /**
     * Font sizes are ints; the default size starts at 0 until setDefFontSize is called.
     */
    private int b = 24;//current font size
    private int d;//default font size
    private int c = 0xFF000000;

    /**
     * Line and section spacing are rates, not pixels; they are returned exactly as set.
     */
    private float e = 0.2f;//line space rate
    private float f = 0.5f;//section space rate
    /**
     * Indent width counted in characters; getIndentChar reports 0 while indenting is disabled, but
     * this value is kept.
     */
    private float g = 2.0f;//indent character nums

    private boolean h = false;
    private boolean i = true;
    private boolean j = false;
    private boolean k = true;//是否允许绘制首行缩进
    private boolean o = true;//real book mode

    private String l;
    private String m;
    private String n;

    private boolean p;//isshow last line
    private boolean q;//Show TopInfoBar
    private boolean r;//Show BottomInfoBar

    private int s;//pading left
    private int t;//pading right
    private int u;//pading top
    private int v;//pading bottom

    private int w;//margin left
    private int x;//margin right
    private int y;//margin top
    private int z;//margin bottom

    /**
     * Info bar height and info bar font size are independent of the page font size.
     */
    private int A = 24;
    private float B = 20f;
    //get/set font
    public int getFontSize() {
        return b;
    }

    public void setFontSize(int size) {
        b = size;
    }

    public int getDefFontSize() {
        return d;
    }

    public void setDefFontSize(int size) {
        d = size;
    }

    public int getFontColor() {
        return c;
    }

    public void setFontColor(int color) {
        c = color;
    }

    public int getBgColor() {
        return a;
    }

    public void setBgColor(int color) {
        a = color;
    }

    //get/set ui space
    public float getLineSpace() {
        return e;
    }

    public void setLineSpace(float space) {
        e = space;
    }

    public float getSectSpace() {
        return f;
    }

    public void setSectSapce(float space) {
        f = space;
    }

    public float getIndentChar() {
        // Disabling indent does not clear g, so re-enabling restores the previous width.
        return k ? g : 0;
    }

    public void setIndentWidth(float width) {
        g = width;
    }

    public boolean getIsShowBlankLine() {
        return h;
    }

    public void setIsShowBlankLine(boolean isShow) {
        h = isShow;
    }

    public boolean getIsShowLastLine() {
        return p;
    }

    public void setIsShowLastLine(boolean isShow) {
        p = isShow;
    }

    public boolean getIsShowInfoBar() {
        return i;
    }

    public void setIsShowInfoBar(boolean isShow) {
        i = isShow;
    }

    public String getFontFamily() {
        return l;
    }

    public void setFontFamily(String FampilyName) {
        l = FampilyName;
    }

    public String getFontEnFamily() {
        return m;
    }

    public void setFontEnFamily(String EnFampilyName) {
        m = EnFampilyName;
    }

    public boolean isUseBgImgPath() {
        return j;
    }

    /**
     * Despite its name this overload is the setter for the background-image flag.
     */
    public void isUseBgImgPath(boolean use) {
        j = use;
    }

    public String getBgImgPath() {
        return n;
    }

    public void setBgImgPath(String path) {
        n = path;
    }

    public boolean IsRealBookMode() {
        return o;
    }

    /**
     * Overload that sets real book mode; the no-argument form reads it.
     */
    public void IsRealBookMode(boolean IsRealBookMode) {
        o = IsRealBookMode;
    }

    public boolean IsShowTopInfobar() {
        return q;
    }

    public boolean isShowBottomInfobar() {
        return r;
    }

    public int getPaddingLeft() {
        return s;
    }

    public void setPaddingLeft(int left) {
        s = left;
    }

    public int getPaddingRight() {
        return t;
    }

    public void setPaddingRight(int right) {
        t = right;
    }

    public int getPaddingTop() {
        return u;
    }

    public void setPaddingTop(int top) {
        // When a top inset exists, top padding never drops below it, so callers asking for less
        // still get at least the inset; without an inset the value is stored as given.
        u = DisplayUtil.hasTopInset ? Math.max(DisplayUtil.topInset, top) : top;
    }

    public int getPaddingBottom() {
        return v;
    }

    public void setPaddingBottom(int bottom) {
        v = bottom;
    }

    public int getMarginLeft() {
        return w;
    }

    public void setMarginLeft(int left) {
        w = left;
    }

    public int getMarginRight() {
        return x;
    }

    public void setMarginRight(int right) {
        x = right;
    }

    public int getMarginTop() {
        return y;
    }

    public void setMarginTop(int top) {
        y = top;
    }

    public int getMarginBottom() {
        return z;
    }

    public void setMarginBottom(int bottom) {
        z = bottom;
    }

    public int getInfoBarHeight() {
        return A;
    }

    public void setInfoBarHeight(int height) {
        A = height;
    }

    public void setEnableIndent(boolean enable) {
        k = enable;
    }

    public void setEnableShowTopInfoBar(boolean enable) {
        q = enable;
    }

    public void setEnableShowBottomInfoBar(boolean enable) {
        r = enable;
    }

    public void setInfobarFontSize(float textSize) {
        B = textSize;
    }

    public float getInfobarFontSize() {
        return B;
    }
}
