/*
 * Title bar menu handler for a web fragment; what it does depends on the title it was created
 * with. If the title equals the feedback response string, it logs an event and pushes a
 * WebFragment for the feedback URL with appended parameters. Otherwise, when hosted in
 * ActivityOnline, it finishes the activity with result code 4098.
 */
package com.torbedor.iReader.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

class FeedbackMenuClickListener implements Menu.OnMenuItemListener {
    final WebFragment fragment;
    final String title;

    FeedbackMenuClickListener(WebFragment webFragment, String title) {
        fragment = webFragment;
        this.title = title;
    }

    @Override
    public void onMenuItemClick(View menuView) {
        // Clicks are ignored while the online helper reports a pause or when the host is the
        // bookshelf activity. mHelper must be an OnlineHelper, or the cast throws.
        if (((OnlineHelper) fragment.mHelper).mIsPause || (fragment.getActivity() instanceof ActivityBookShelf)) {
            return;
        }

        if (TextUtils.equals(title, APP.getString(R.string.feedback_response))) {
            BEvent.event("myFeedback");
            WebFragment fragment = WebFragment.newInstanceWithUrl(URL.appendURLParam(URL.URL_MY_FEEDBACK));
            this.fragment.pushFragment(fragment);
        } else if (fragment.getActivity() instanceof ActivityOnline) {
            fragment.getActivity().setResult(4098);
            fragment.getActivity().finish();
        }
    }
}
