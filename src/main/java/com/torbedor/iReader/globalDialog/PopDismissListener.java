/*
 * Runs when the pop dialog closes while this listener is still attached. It stores the entry id
 * and today's date under SP_SHOW_DATE so findPopDialog holds the entry back, and it clears the
 * manager's popDialog reference.
 */
package com.torbedor.iReader.globalDialog;

import android.content.DialogInterface;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;

class PopDismissListener implements DialogInterface.OnDismissListener {
    final ShowPopRunnable parent;

    PopDismissListener(ShowPopRunnable showPopRunnable) {
        this.parent = showPopRunnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SPHelperTemp.getInstance().setString(GlobalDialogMgr.SP_SHOW_DATE, this.parent.dialogBean.id + "_" + DATE.getDateYMD(Util.getServerTimeOrPhoneTime()));
        this.parent.mgr.popDialog = null;
    }
}
