/*
 * Text view that mirrors its pressed state onto the manage view's pause icon: the icon drops to
 * half alpha while pressed and returns to full alpha on release.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.widget.TextView;

class ManageLabelView extends TextView {
    final ManageView owner;

    ManageLabelView(final ManageView owner, final Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed)
            owner.pauseIcon.setAlpha(0.5f);
        else
            owner.pauseIcon.setAlpha(1f);
    }
}
