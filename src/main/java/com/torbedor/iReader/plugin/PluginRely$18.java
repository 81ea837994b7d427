/*
 * Runnable that clears book status and then opens the web activity for a URL. It passes the URL,
 * the navigation index and the right-side string as intent extras and applies a push-left
 * transition.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.tools.Util;

final class PluginRely$18 implements Runnable {
    final Activity activity;

    final int naviIndex;

    final String rightStr;
    final String url;

    PluginRely$18(Activity activity, String url, int naviIndex, String rightStr) {
        this.activity = activity;
        this.url = url;
        this.naviIndex = naviIndex;
        this.rightStr = rightStr;
    }

    @Override
    public void run() {
        APP.clearBookStatus();
        Intent intent = new Intent(this.activity, ActivityWeb.class);
        intent.putExtra("url", this.url);
        intent.putExtra("naviIndex", this.naviIndex);
        intent.putExtra("rightStr", this.rightStr);
        // Started for a result with request code 4099, so the launching activity's result handling
        // has to match that code to receive the outcome.
        this.activity.startActivityForResult(intent, 4099);
        Util.overridePendingTransition(this.activity, R.anim.push_left_in, R.anim.push_left_out);
    }
}
