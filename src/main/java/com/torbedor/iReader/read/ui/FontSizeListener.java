package com.torbedor.iReader.read.ui;

import android.content.Intent;

import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.ui.window.WindowReadFont;

/**
 * Font window: size, simplified or traditional characters, and horizontal or vertical layout go
 * to the engine; "more fonts" opens the font list.
 */
class FontSizeListener implements com.torbedor.iReader.ui.window.ListenerFont {
    final BookBrowserFragment fragment;
    final WindowReadFont window;

    FontSizeListener(BookBrowserFragment fragment, WindowReadFont window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onChangeFontSize(int fontSize) {
        fragment.configChanger.sizeTo(fontSize);
    }

    @Override
    public boolean changeLanguage(boolean traditionalChinese) {
        fragment.configChanger.changeLauguage(traditionalChinese);
        return true;
    }

    @Override
    public boolean changeHVLayout(boolean vertical) {
        fragment.configChanger.changeHVLayout(vertical);
        return true;
    }

    @Override
    public void tryLoadFont() {
        fragment.startActivity(new Intent(fragment.getActivity(), ActivityAllFont.class));
    }
}
