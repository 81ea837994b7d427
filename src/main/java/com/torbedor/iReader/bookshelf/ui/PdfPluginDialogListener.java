/*
 * Handles the PDF plugin install dialog: footer event 11 starts the PDF plugin on the current
 * activity, and other events are ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class PdfPluginDialogListener implements IDefaultFooterListener {
    @Override
    public void onEvent(int eventId, Object Msg) {
        if (eventId == 11)
            Plugin.startPluginPDF(APP.getCurrActivity());
    }
}
