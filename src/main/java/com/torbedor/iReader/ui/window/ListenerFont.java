package com.torbedor.iReader.ui.window;

/** Font window events; the boolean answers say whether the change was taken. */
public interface ListenerFont {
    void onChangeFontSize(int fontSize);

    boolean changeLanguage(boolean traditionalChinese);

    boolean changeHVLayout(boolean vertical);

    void tryLoadFont();
}
