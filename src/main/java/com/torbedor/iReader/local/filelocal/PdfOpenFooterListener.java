/*
 * Handles footer events from the PDF plugin dialog. Event 1 does nothing. Event 11 records tg as 1
 * and calls Plugin.startPluginPDF with the current activity. Any other event records tg as 0,
 * loads the plugin and opens the book in its PDF activity.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.book.BookFile;

class PdfOpenFooterListener implements IDefaultFooterListener {
    final LocalBookFragment fragment;
    final ArrayMap map;
    final BookFile info;

    PdfOpenFooterListener(LocalBookFragment frag, ArrayMap arraymap, BookFile fileconfig) {
        fragment = frag;
        map = arraymap;
        info = fileconfig;
    }


    @Override
    public void onEvent(int i, Object obj) {
        if (i != 1) {
            if (i == 11) { //安装PDF插件
                map.put("tg", "1");
                Plugin.startPluginPDF(APP.getCurrActivity());
            } else {
                map.put("tg", "0");
                try {
                    // Any failure from here through openFile, including a class that cannot be
                    // found, is caught below, and pendingIndexRefresh then stays unset.
                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                    ClassLoader classloader = IreaderApplication.getInstance().getClassLoader();
                    String s = "com.torbedor.iReader.PDF2.ui.ActivityPDF2";
                    Class pdfClass = classloader.loadClass(s);

                    FileLocalManager.getInstance().openFile(fragment.getActivity(), info.getFileType(), info.getSafePath(), pdfClass);
                    // Set only after openFile returns without throwing.
                    fragment.pendingIndexRefresh = true;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();

                }
            }
        }
    }
}
