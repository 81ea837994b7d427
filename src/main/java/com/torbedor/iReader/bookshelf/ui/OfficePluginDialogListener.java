/*
 * Handles the footer buttons of the office plugin install dialog: event 11 starts the office
 * plugin on the current activity and logs 1, event 12 logs 0, other events do nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class OfficePluginDialogListener implements IDefaultFooterListener {
    @Override
    public void onEvent(int eventId, Object Msg) {
        if (eventId == 11) {
            Plugin.startPluginOffice(APP.getCurrActivity());
            BEvent.event("officePlugin.popin", 1);
        } else if(eventId == 12)
            BEvent.event("officePlugin.popin", 0);
    }
}
