package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/** Opens the order page (ActivityReFee) of a purchase, or of one to be made again. */
public class ReFeeOrderManager {
    private static final ReFeeOrderManager INSTANCE = new ReFeeOrderManager();

    public static ReFeeOrderManager getInstance() {
        return INSTANCE;
    }

    public void startOrder(String url) {
        open(url);
    }

    public void startReOrder(String url) {
        open(url);
    }

    private void open(String url) {
        Activity activity = APP.getCurrActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, ActivityReFee.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 4097);
        Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
    }
}
