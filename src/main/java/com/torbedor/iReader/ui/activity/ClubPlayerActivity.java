/*
 * Hosts one routed plugin fragment in a transparent window as the club player page, and finishes
 * itself if the route yields no fragment. The target url is a fixed plugin route plus the query
 * string of any incoming "url" extra. That rebuilt url is written back into the extras bundle
 * handed to the fragment. The window is made translucent on resume and converted back on stop.
 */
package com.torbedor.iReader.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentViewWrapper;
import com.torbedor.iReader.ui.view.widget.SlideBackHelper;

public class ClubPlayerActivity extends ActivityBase {


    public final String idKey= "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The background changes are wrapped so that any Throwable is only printed and setup
        // carries on.
        try {
            //activity背景透明
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setContentView(new FragmentViewWrapper(this));
        ActivityFee.closeFeeActivity();
        Bundle savedInstance = getIntent().getExtras();

        // Example: an incoming url whose query is id=5 gives the route followed by "?id=5"; with
        // no url extra the route carries no query.
        String url = PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/ClubPlayerFragment";

        if (savedInstance != null) {
            String originUrl = savedInstance.getString("url");
            if (!TextUtils.isEmpty(originUrl)) {
                url += "?";
                Uri uri = Uri.parse(originUrl);
                String query = uri.getQuery();
                url += query;
            }
        }
        // The intent may carry no extras, so a fresh bundle is created to pass the url to the
        // fragment.
        if (savedInstance == null) {
            savedInstance = new Bundle();
        }
        savedInstance.putString("url", url);
        BaseFragment baseFragment = PageRouter.createFragmentFromRoute(url, savedInstance);
        // Without a fragment there is nothing to show, so the activity closes at once.
        if (baseFragment != null) {
            getCoverFragmentManager().startFragment(baseFragment, this);
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SlideBackHelper.convertFromTranslucent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SlideBackHelper.convertToTranslucent(this);
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Closing uses no incoming animation and slides this page out to the bottom.
        Util.overridePendingTransition(this, R.anim.anim_none, R.anim.push_bottom_out);

    }

}
