/*
 * Text view that mirrors its pressed state onto the manage view's manage icon: the icon drops to
 * half alpha while pressed and returns to full alpha on release.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.widget.TextView;

class ManageTextView extends TextView {
    final ManageView owner;

    ManageTextView(final ManageView owner, final Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed)
            owner.manageIcon.setAlpha(0.5f);
        else
            owner.manageIcon.setAlpha(1f);
    }
}
