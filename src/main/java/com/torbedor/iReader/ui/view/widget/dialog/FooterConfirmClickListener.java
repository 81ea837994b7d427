/*
 * Turns a tap on the inflated footer's confirm button into onEvent with code 11, passing the
 * extInfo captured when DefaultView built the footer.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;

final class FooterConfirmClickListener implements View.OnClickListener {
    final IDefaultFooterListener listener;
    final Object extInfo;

    FooterConfirmClickListener(IDefaultFooterListener iDefaultFooterListener, Object obj) {
        this.listener = iDefaultFooterListener;
        this.extInfo = obj;
    }

    @Override
    public void onClick(View v) {
        this.listener.onEvent(11, this.extInfo);
    }
}
