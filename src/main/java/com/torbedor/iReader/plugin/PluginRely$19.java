/*
 * Dialog footer listener that opens a local PDF book. Event 1 does nothing, and event 11 starts
 * the PDF plugin on the current activity. Any other event loads the latest PDF plugin and opens
 * the book's file with that plugin's activity class.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.local.filelocal.FileLocalManager;
import com.torbedor.iReader.plugin.search.LocalSearchBookInfo;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class PluginRely$19 implements IDefaultFooterListener {
    final LocalSearchBookInfo info;

    PluginRely$19(LocalSearchBookInfo info) {
        this.info = info;
    }

    @Override
    public void onEvent(int event, Object data) {
        if(event != 1) {
            if(event == 11) {
                Plugin.startPluginPDF(APP.getCurrActivity());
            }
            else {
                try {
                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                    // The activity class is looked up by name only after the plugin load. A
                    // failure in either step is caught and printed, and the file is then not
                    // opened.
                    Class activityClass = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                    FileLocalManager.getInstance().openFile(APP.getCurrActivity(), this.info.mType, this.info.mBookPath, activityClass);
                }
                catch(Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
