/*
 * Receives the office app's close broadcast and stores the reading position it reports for the
 * closed file in the book database. Broadcasts whose ThirdPackage extra is not this app's own
 * package are ignored. Files not yet in the database get a new book record, and message 10010 is
 * posted through APP after the save.
 */
package com.torbedor.iReader.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StorageUtil;

import app.book.LocalFileItem;

public class OfficeCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is saved while the database is closed.
        if (intent == null || !DBAdapter.getInstance().isOpen()) {
            return;
        }
        String thirdPkg = intent.getStringExtra("ThirdPackage");
        if (thirdPkg == null || !thirdPkg.equals(context.getPackageName())) {
            return;
        }
        String filePath = intent.getStringExtra("CloseFile");
        // A path reported under /root_dir/ is rewritten to start at the storage root, so the
        // lookup matches the stored path.
        if (!TextUtils.isEmpty(filePath) && filePath.startsWith("/root_dir/")) {
            filePath = filePath.replaceFirst("/root_dir/", StorageUtil.getRootDir());
        }
        BookItem book = DBAdapter.getInstance().queryBook(filePath);
        if (book == null) {
            book = new BookItem(filePath);
            int t = LocalFileItem.getTypeByExt(FILE.getExt(filePath));
            book.mType = t;
            book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
        }
        // Missing extras default to progress 0, scale 1 and zero scroll, which saves zoom 100.
        float percent = intent.getFloatExtra("ViewProgress", 0);
        float scale = intent.getFloatExtra("ViewScale", 1);
        int scrollX = intent.getIntExtra("ViewScrollX", 0);
        int scrollY = intent.getIntExtra("ViewScrollY", 0);
        // Progress arrives as a percentage and scale as a factor: 45 becomes 0.45, and a scale of
        // 1.25 becomes a zoom of 125.
        book.mReadPercent = percent / 100;
        book.mReadZoom = (int) (scale * 100);
        book.mReadOffsetX = scrollX;
        book.mReadOffsetY = scrollY;
        book.mReadTime = System.currentTimeMillis();
        // Only an mID of -1 leads to an insert; any other id updates the existing row.
        if (book.mID == -1) {
            DBAdapter.getInstance().insertBook(book);
        } else {
            DBAdapter.getInstance().updateBook(book);
        }
        Message msg = new Message();
        msg.what = 10010;
        APP.sendMessage(msg);
    }
}
