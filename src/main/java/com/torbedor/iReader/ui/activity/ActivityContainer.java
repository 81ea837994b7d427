/*
 * Hosts a single routed page. onCreate reads display flags from the intent and asks PageRouter for
 * a fragment built from the url extra. It starts that fragment inside a FragmentViewWrapper, which
 * serves as the whole content view. If no fragment is produced, the activity finishes at once.
 * Gesture support, night-mode support and the exit animation are then answered from the values
 * read at creation.
 */
package com.torbedor.iReader.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentViewWrapper;

public class ActivityContainer extends ActivityBase {
    public static final String EXTRA_SHOW_FINISH_ANIM = "isShowFinishAnim";
    public static final String EXTRA_FULL_SCREEN_CONTENT = "isFullScreenContent";
    private boolean stopped;
    private boolean fromLogin;
    private boolean gestureEnabled = true;
    private boolean initialized = true;
    private boolean showFinishAnim = true;
    private boolean fullScreenContent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each flag defaults to true when its extra is absent.
        fromLogin = getIntent().getBooleanExtra("isFromLogin", true);
        showFinishAnim = getIntent().getBooleanExtra(EXTRA_SHOW_FINISH_ANIM, true);
        fullScreenContent = getIntent().getBooleanExtra(EXTRA_FULL_SCREEN_CONTENT, true);
        FragmentViewWrapper wrapper = new FragmentViewWrapper(this);
        setContentView(wrapper);


        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // A url without an enableGesture parameter keeps gestures on; a value of false or 0
            // turns them off.
            gestureEnabled = uri.getBooleanQueryParameter("enableGesture", true);
        }
        BaseFragment fragment = PageRouter.createFragment(url, getIntent().getExtras());
        // Finishing here still runs the overridden finish, so the chosen exit transition applies.
        if (fragment == null) {
            finish();
        } else {
            getCoverFragmentManager().startFragment(fragment, wrapper);
        }
    }

    @Override
    public Handler getHandler() {
        // As ActivityBookShelf: messages go to the top page's handler when a page is shown.
        if (getCoverFragmentManager() != null && getCoverFragmentManager().getTopFragment() != null) {
            return getCoverFragmentManager().getTopFragment().getHandler();
        }
        return super.getHandler();
    }

    @Override
    protected boolean isEnableGuesture() {
        return gestureEnabled;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopped follows the lifecycle: it is true after onStop and cleared again in onStart.
        stopped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected boolean isSupportNight() {
        // Night mode support follows the full-screen content flag read in onCreate.
        return fullScreenContent;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void finish() {
        super.finish();
        // With the finish animation disabled, both transition resources are 0, so no animation
        // plays.
        if (!showFinishAnim) {
            Util.overridePendingTransition(this, 0, 0);
        } else {
            Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        }
    }
}
