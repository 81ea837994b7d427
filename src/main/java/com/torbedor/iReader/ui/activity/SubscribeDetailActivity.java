/*
 * Opens routed fragments from a "url" extra in a transparent window, finishing when the route
 * yields no fragment. A new intent delivered to the running activity is routed the same way and
 * its fragment is pushed on top. The push is skipped when the top fragment has the same class and
 * its fragment key equals the url's id query parameter. Starting other activities uses the
 * push_left_in animation, and closing slides this page out with push_right_out.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentViewWrapper;

public class SubscribeDetailActivity extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            //activity背景透明
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        setContentView(new FragmentViewWrapper(this));

        // Both the route and the fragment arguments come from the launching intent's extras.
        BaseFragment baseFragment = PageRouter.createFragmentFromRoute(getIntent().getStringExtra("url"), getIntent().getExtras());
        if (baseFragment != null) {
            getCoverFragmentManager().startFragment(baseFragment, this);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Any exception while parsing or routing is caught and ignored, leaving the current
        // fragment stack as it was.
        try {
            // This reads getIntent(), which now holds the new intent after setIntent(intent).
            // The new intent's url is therefore used here.
            String url = getIntent().getStringExtra("url");
            BaseFragment baseFragment = PageRouter.createFragmentFromRoute(url, getIntent().getExtras());
            if (baseFragment != null) {
                Uri parse = Uri.parse(url);
                String id = parse.getQueryParameter("id");
                // The duplicate check needs a non-empty id; without one, the routed fragment is
                // always pushed.
                if (!StringUtil.isEmpty(id) && getCoverFragmentManager() != null) {
                    BaseFragment topFragment = getCoverFragmentManager().getTopFragment();
                    // Example: for a url with id=42, a top fragment of the same class keyed "42"
                    // makes this return without pushing, while a key of "41" lets a new fragment
                    // be pushed.
                    if (topFragment!=null && !StringUtil.isEmpty(topFragment.getFragmentKey()) && topFragment.getClass().getName().equals(baseFragment.getClass().getName())) {
                        if (id.equals(topFragment.getFragmentKey())) {
                            return;
                        }
                    }
                }
                getCoverFragmentManager().startFragment(baseFragment, this);
            } else {
                // An unroutable url in a new intent closes the whole activity, not only the
                // request.
                finish();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only the enter animation is set; 0 leaves this page with no exit animation.
        Util.overridePendingTransition(this, R.anim.push_left_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.anim_none, R.anim.push_right_out);
    }


}
