package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Share.BookShareStatus;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowMenu;

/**
 * The "more" menu of a reading screen (IMenu.initReadMoreMenu): update notice, forum with the
 * book's new posts as red point, reward, bookmark and share. A tap goes to the screen's menu bar
 * listener under the bar's ids (21 update notice, 8 forum, 12 reward, 3 bookmark). Share keeps the
 * screen's snapshot in the share cache of the read position, where the book share takes its
 * picture from.
 */
public class ShareMenuHelper {
    public static final int WINDOW_ID = 900000002;

    private final int bookId;

    public ShareMenuHelper(int bookId) {
        this.bookId = bookId;
    }

    public static int getRedPointCount(int bookId) {
        return SPHelper.getInstance().getInt("circle_recent_count" + bookId, 0);
    }

    public void showShareMenu(final Activity activity, final WindowControl control, final ListenerMenuBar listener,
            boolean hasUpdateNotify, boolean updateNotifyOn, boolean showSearch, boolean showIdea,
            final int y, final int snapshotWidth, final Bitmap snapshot, final BookItem book) {
        WindowMenu menu = new WindowMenu(activity);
        menu.setMenus(IMenu.initReadMoreMenu(hasUpdateNotify, updateNotifyOn, showSearch, showIdea, true, true,
                false, getRedPointCount(bookId)));
        menu.setIWindowMenu(new IWindowMenu() {
            @Override
            public void onClickItem(MenuItem item, View view) {
                control.dissmiss(WINDOW_ID);
                if (item.mId == IMenu.MENU_ID_READ_WEIXIN) {
                    share(activity, snapshot, snapshotWidth, book);
                } else if (toBarId(item.mId) != 0) {
                    listener.onMenuBar(WINDOW_ID, toBarId(item.mId), 0, y);
                }
            }

            @Override
            public void onLongClickItem(MenuItem item, View view) {
            }
        });
        control.show(WINDOW_ID, menu);
    }

    private static int toBarId(int menuId) {
        switch (menuId) {
            case IMenu.MENU_ID_UPDATE_NOTIFY:
                return 21;
            case IMenu.MENU_ID_READ_BBS:
                return 8;
            case IMenu.MENU_ID_READ_REWARD:
                return 12;
            case IMenu.MENU_ID_READ_BOOKMARK:
                return 3;
            default:
                return 0;
        }
    }

    private static void share(Activity activity, Bitmap snapshot, int width, BookItem book) {
        if (book == null) {
            return;
        }
        if (snapshot != null && snapshot.getWidth() > 0) {
            BitmapUtil.saveBitmap(BitmapUtil.scaleBitmap(snapshot, width / (float) snapshot.getWidth()),
                    CartoonUtils.getShareCachePath(book.mReadPosition));
        }
        new BookShareStatus().shareBook(book, activity, book.mReadPosition);
    }
}
