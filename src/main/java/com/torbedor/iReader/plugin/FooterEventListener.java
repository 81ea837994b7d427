/*
 * Handles footer dialog events for a local search result. Code 1 does nothing and code 0x0b starts
 * the PDF plugin. Any other code loads the newest PDF diff plugin and opens the book's file with
 * the PDF reader activity.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.plugin.search.LocalSearchBookInfo;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.local.filelocal.FileLocalManager;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FooterEventListener implements IDefaultFooterListener {
	final LocalSearchBookInfo book;
    final PluginPlatform platform;

	FooterEventListener(PluginPlatform platform, LocalSearchBookInfo book) {
		this.platform = platform;
		this.book = book;
	}

	@Override
	public void onEvent(int code, Object msg) {
		if(code == 1)
			return;
		if(code == 0x0b)
			Plugin.startPluginPDF(APP.getCurrActivity());
		else
		try {
			PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
			// load the PDF reader activity through the app class loader
			Class class1 = IreaderApplication.getInstance().getClassLoader()
					.loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
			FileLocalManager.getInstance().openFile(APP.getCurrActivity(), this.book.mType, this.book.mBookPath, class1);
		} catch (Throwable e) {
			e.printStackTrace();
			
		}
	}
}
