package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.util.AttributeSet;

/** The reader's main menu window (id 900000000 in WindowControl): a title bar and a bottom panel. */
public class WindowMenu extends WindowBase {

    public WindowMenu(Activity activity) {
        super(activity);
    }

    public WindowMenu(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    public WindowMenu(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
    }
}
