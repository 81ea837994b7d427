/*
 * Turns a tap on the inflated footer's cancel button into onEvent with code 12, passing the
 * extInfo captured when DefaultView built the footer.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;

final class FooterCancelClickListener implements View.OnClickListener {
    final IDefaultFooterListener listener;
    final Object extInfo;

    FooterCancelClickListener(IDefaultFooterListener iDefaultFooterListener, Object obj) {
        this.listener = iDefaultFooterListener;
        this.extInfo = obj;
    }

    @Override
    public void onClick(View v) {
        this.listener.onEvent(12, this.extInfo);
    }
}
