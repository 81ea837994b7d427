package com.torbedor.iReader.read.Config;

/**
 * Changes the reading settings (size, brightness, colours, fonts, spacing, themes, layout) and
 * applies them to the open book.
 */
public interface IConfigChanger {
    void sizeIn();

    void sizeOut();

    void sizeTo(int toSize);

    void sizeToLevel(int level);

    void brightnessTo(float lum);

    void enableAutoBrightness(boolean enable);

    void neightBrightnessTo(float lum);

    void enableNeightAutoBrightness(boolean enable);

    void bgImgTo(String base64ImageFileName);

    void bgColorTo(int color);

    void fontColorTo(int color);

    void useBgImg(boolean use);

    void fontFamilyTo(String familyName, int fontType);

    void lineSpaceTo(float spacePercent);

    void sectSpaceTo(float spacePercent);

    void indentCharTo(float n);

    void enableShowInfoBar(boolean enable);

    void enableRealBook(boolean enable);

    void paddingLRTo(int newPaddingL, boolean isRefresh);

    void paddingTBTo(int newPaddingT, boolean isRefresh);

    void themeTo(String themePath);

    void styleTo(String stylePath);

    void layoutTo(String layoutPath, int mTAG_layoutID, boolean resumPageView, boolean offLine);

    void enableShowSysBar(boolean enable);
}
