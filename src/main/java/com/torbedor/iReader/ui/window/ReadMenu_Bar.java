package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.app.PATH;

/** The reader's bottom menu (WindowReadMenu) as the reading screen holds it. */
public class ReadMenu_Bar extends WindowReadMenu {
    /** File listing the books whose send-gift guide has been shown. */
    public static final String EXTRA_GUIDE_SEND_GIFT = PATH.getCacheDir() + "guide_send_gift";

    public ReadMenu_Bar(Context context) {
        super(context);
    }

    public View getTopView() {
        return mTitleBarLayout;
    }
}
