package com.torbedor.iReader.tools;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * A dialog footer listener that acts only on the confirm button (event 11).
 */
public abstract class DialogListener implements IDefaultFooterListener {

    @Override
    public void onEvent(int which, Object v) {
        if (which == 11) {
            onPositiveClick(v);
        }
    }

    public abstract void onPositiveClick(Object param);
}
