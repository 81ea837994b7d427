/*
 * Toolbar version of the title bar feedback handler. A title matching the feedback response string
 * opens the feedback page in a new WebFragment. Otherwise, an ActivityOnline host is finished with
 * result 4098.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.online.ui.ActivityOnline;

class FeedbackMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final WebFragment fragment;
    final String title;

    FeedbackMenuItemListener(WebFragment webFragment, String title) {
        fragment = webFragment;
        this.title = title;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // While the helper is paused, the click is reported as handled without acting. mHelper
        // must be an OnlineHelper.
        if (((OnlineHelper) fragment.mHelper).mIsPause) {
            return true;
        }

        if (TextUtils.equals(title, APP.getString(R.string.feedback_response))) {
            BEvent.event("myFeedback");
            WebFragment fragment = WebFragment.newInstanceWithUrl(URL.appendURLParam(URL.URL_MY_FEEDBACK));
            this.fragment.pushFragment(fragment);
        } else if (fragment.getActivity() instanceof ActivityOnline) {
            fragment.getActivity().setResult(4098);
            fragment.getActivity().finish();
        }
        // After acting, false is returned, so the click is reported as not consumed.
        return false;
    }
}
