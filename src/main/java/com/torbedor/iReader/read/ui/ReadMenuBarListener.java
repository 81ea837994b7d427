package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.vellelor.xincao.xdxssq.R;

/**
 * The bar of the reading menu (read_menu_head, tagged as WindowMenu_Bar tags it): back leaves the
 * book, listen reads aloud (or shows the read-aloud window while it reads), more opens the "more"
 * menu (IMenu.initReadMoreMenu), whose bookmark item keeps a mark at the page read, whose forum and
 * reward items open the book's pages, as the comic reader's do.
 */
class ReadMenuBarListener implements View.OnClickListener, ListenerMenuBar {
    final BookBrowserFragment fragment;

    ReadMenuBarListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        onMenuBar(900000000, (Integer) v.getTag(), 0, 0);
    }

    @Override
    public void onMenuBar(int window, int id, int x, int y) {
        switch (id) {
            case MENU_BAR_BACK:
                fragment.hideMenuBar();
                fragment.onBackPress();
                break;
            case MENU_BAR_TTS:
                fragment.hideMenuBar();
                if (fragment.mTtsController.isActive()) {
                    fragment.showTtsWindow(1);
                } else {
                    fragment.playTts();
                }
                break;
            case MENU_BAR_MORE:
                new ShareMenuHelper(fragment.book.getBookItem().mBookID).showShareMenu(fragment.getActivity(),
                        fragment.mControl, this, false, false, false, false, y, 0, null, fragment.book.getBookItem());
                break;
            case MENU_BAR_MARK:
                if (fragment.book.selectAt(null, 0, 0)) {
                    fragment.mHighLighter.setBookMarks(fragment.book.getBookMarks());
                    fragment.refreshPage();
                } else {
                    APP.showToast(R.string.toast_read_add_mark_fail);
                }
                break;
            case MENU_BAR_BBS: // its count of new posts is read
                int bookId = fragment.book.getBookItem().mBookID;
                SPHelper.getInstance().setInt("circle_recent_count" + bookId, 0);
                OnlinePageLauncher.runOnlineOnUiThread(fragment.getActivity(),
                        URL.URL_BOOK_BBS + bookId + "&cid=" + fragment.getCurrentChapterNumber(), false);
                break;
            case MENU_BAR_REWARD:
                OnlinePageLauncher.runOnlineOnUiThread(fragment.getActivity(),
                        URL.URL_BOOK_REWARD + fragment.book.getBookItem().mBookID + "&pk=client_reReward", false);
                break;
            default:
                break;
        }
    }
}
