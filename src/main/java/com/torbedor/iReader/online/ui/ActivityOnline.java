package com.torbedor.iReader.online.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

/**
 * Screen of an online page: the intent's "url" in a WebFragment (or the page its route names), or
 * the book list of "bookListId". Pages opened from it stack up in its cover fragments.
 */
public class ActivityOnline extends ActivityOnlineBase {
    /** Set to clear the web history once the next page has loaded (or failed). */
    public static boolean needClearHistory;

    protected ViewGroup mOnlineLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        String bookListId = args.getString("bookListId");
        BaseFragment fragment = null;
        if (!StringUtil.isEmpty(bookListId)) {
            fragment = BookListDetailFragment.newInstance(bookListId);
        } else {
            fragment = PageRouter.createFragmentFromRoute(args.getString("url"), args);
            if (fragment == null) {
                fragment = WebFragment.newInstance(args);
            }
        }
        mFragmentManager.startFragment(fragment, mOnlineLayout);
        if (fragment instanceof WebFragment) {
            mCustomWebView = ((WebFragment) fragment).getWebView();
        }
    }

    public void initContentView() {
        setContentView(R.layout.online);
        mOnlineLayout = (ViewGroup) findViewById(R.id.online_layout);
    }

    @Override
    public CoverFragmentManager getCoverFragmentManager() {
        return mFragmentManager;
    }

    @Override
    public Handler getHandler() {
        // The page's own helper (its fragment's) gets the screen's messages.
        if (mFragmentManager != null && mFragmentManager.getTopFragment() != null
                && mFragmentManager.getTopFragment().getHandler() != null) {
            return mFragmentManager.getTopFragment().getHandler();
        }
        return super.getHandler();
    }
}
