/*
 * Routes taps on the About screen's rows to their destinations by comparing the clicked view with
 * the row fields held by the owning ActivityAbout. The agreement and privacy rows open web pages
 * built on URL.URL_BASE_PHP, the hotline row opens the phone dialer, and the diagnosis and config
 * rows start new activities with a left-push transition. The hotline and diagnosis rows also log
 * an analytics event before navigating.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

class AboutSlideClickListener implements ListenerSlideText {
    final ActivityAbout aboutActivity;

    AboutSlideClickListener(ActivityAbout activity) {
        aboutActivity = activity;
    }

    @Override
    public void onSlideClick(View view) {
        // Views are compared by identity, so a branch fires only for the exact instance stored on
        // the activity; a view matching none of the five rows is ignored.
        if (aboutActivity.legalProvisionItem == view) {
            String url = URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html";
            OnlinePageLauncher.openOnlineUrl(url);
        } else if (aboutActivity.serviceHotlineItem == view) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("set", "3");
            // The diagnosis row logs the same event name, and the two are told apart only by the
            // "set" value.
            BEvent.event("mu0801", map);

            // Starting the dial intent can throw, for example when no app handles ACTION_DIAL; the
            // catch shows a toast instead.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + APP.getString(R.string.about_telphone)));
                aboutActivity.startActivity(intent);
                Util.overridePendingTransition(aboutActivity, R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                APP.showToast(R.string.telphone_null);
            }

        } else if (view == aboutActivity.networkDiagnoseItem) {
            //网络诊断
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("set", "4");
            BEvent.event("mu0801", map);
            Intent intent = new Intent(aboutActivity, NetworkDiagnoseActivity.class);
            aboutActivity.startActivity(intent);
            Util.overridePendingTransition(aboutActivity, R.anim.push_left_in, R.anim.push_left_out);
        } else if (view == aboutActivity.privacyPolicyItem) {
            String url = URL.URL_BASE_PHP + "/fe3/zybook/other/statement/privacyagreement.html";
            OnlinePageLauncher.openOnlineUrl(url);
        } else if (view == aboutActivity.dgConfigItem) {
            Intent intent = new Intent(aboutActivity, DgConfigActivity.class);
            aboutActivity.startActivity(intent);
            Util.overridePendingTransition(aboutActivity, R.anim.push_left_in, R.anim.push_left_out);
        }

    }
}
