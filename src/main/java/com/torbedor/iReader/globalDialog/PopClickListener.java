/*
 * Handles taps inside the pop dialog and tells the picture and the close button apart by view id.
 * Each tap stores the entry id and today's date under SP_SHOW_DATE, which findPopDialog reads to
 * hold the entry back. It then dismisses the dialog and sends a click event keyed by the current
 * key. A picture tap also opens the entry's jumpUrl in the current activity.
 */
package com.torbedor.iReader.globalDialog;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;

class PopClickListener implements View.OnClickListener {
    final ShowPopRunnable parent;

    PopClickListener(ShowPopRunnable showPopRunnable) {
        this.parent = showPopRunnable;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_dialog) {
            // A picture tap on an entry with no jump URL does nothing: the dialog stays open and
            // nothing is recorded.
            if (this.parent.dialogBean != null && !TextUtils.isEmpty(this.parent.dialogBean.jumpUrl)) {
                // This writes the "id_date" value, for example "12_" followed by today's day
                // string. PopDismissListener writes the same value again when the dismiss
                // completes.
                SPHelperTemp.getInstance().setString(GlobalDialogMgr.SP_SHOW_DATE, this.parent.dialogBean.id + "_" + DATE.getDateYMD(Util.getServerTimeOrPhoneTime()));
                this.parent.mgr.dismissPopDialog();
                PageRouter.openUrl(APP.getCurrActivity(), this.parent.dialogBean.jumpUrl, null);
                ArrayMap<String, String> params = new ArrayMap();
                params.put("page_type", "freq");
                params.put("page_key", this.parent.mgr.currentKey);
                // cli_res_type is "window" for a picture tap and "fn_close" for the close button.
                params.put("cli_res_type", "window");
                params.put("w_id", String.valueOf(this.parent.dialogBean.id));
                params.put("activity_id", this.parent.dialogBean.actId);
                BEvent.clickEvent(params, true, null);
            }
        } else if (v.getId() == R.id.iv_close) {
            SPHelperTemp.getInstance().setString(GlobalDialogMgr.SP_SHOW_DATE, this.parent.dialogBean.id + "_" + DATE.getDateYMD(Util.getServerTimeOrPhoneTime()));
            this.parent.mgr.dismissPopDialog();
            ArrayMap<String, String> params2 = new ArrayMap();
            params2.put("page_type", "freq");
            params2.put("page_key", this.parent.mgr.currentKey);
            params2.put("cli_res_type", "fn_close");
            params2.put("w_id", String.valueOf(this.parent.dialogBean.id));
            params2.put("activity_id", this.parent.dialogBean.actId);
            BEvent.clickEvent(params2, true, null);
        }
    }
}
