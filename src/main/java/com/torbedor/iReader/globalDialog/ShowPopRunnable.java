/*
 * Shows the pop dialog for one entry on behalf of GlobalDialogMgr. If a guide is showing, the
 * entry is null, or the activity is finishing, it only dismisses a dialog that no longer fits the
 * page. Otherwise, unless a fitting dialog is already showing, it builds a new dialog tagged with
 * the current location, fills it with the cached picture, shows it, and sends a show event. If the
 * picture is not cached yet, it starts the download instead.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import com.torbedor.iReader.guide.GuideConfig;

class ShowPopRunnable implements Runnable {
    final Activity activity;
    final GlobalDialogBean dialogBean;
    final GlobalDialogMgr mgr;

    ShowPopRunnable(GlobalDialogMgr manager, GlobalDialogBean dialog, Activity act) {
        this.mgr = manager;
        this.dialogBean = dialog;
        this.activity = act;
    }

    @Override
    public void run() {
        String location = this.mgr.getCurrentLocation();
        if (GuideConfig.getInstance().isGuideShowing() || this.dialogBean == null || this.activity.isFinishing()) {
            this.mgr.dismissPopIfMismatch(location);
        } else if (!this.mgr.dismissPopIfMismatch(location)) {
            this.mgr.popDialog = this.mgr.createPopDialog(this.activity, new PopClickListener(this), new PopDismissListener(this));
            // dismissPopIfMismatch compares against this tag to tell whether the dialog still
            // belongs to the current page.
            this.mgr.popDialog.getRootView().setTag(location);
            String filePath = PluginRely.getCacheDir() + this.dialogBean.picUrl.hashCode();
            if (FILE.isExist(filePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                // This re-checks the current location, which may have changed since the task was
                // posted. If any check fails, the dialog just built stays in popDialog without
                // being shown.
                if (bitmap != null && !this.mgr.popDialog.isShowing() && !TextUtils.isEmpty(this.dialogBean.pageLocation) && this.mgr.findPopDialog(this.mgr.getCurrentLocation()) != null && this.mgr.popDialog.findViewById(R.id.iv_dialog) != null) {
                    ((ImageView) this.mgr.popDialog.findViewById(R.id.iv_dialog)).setImageBitmap(bitmap);
                    LOG.I("fetchDialogData", "getCurrentLocation() " + this.mgr.getCurrentLocation() + " tag: " + this.mgr.popDialog.getRootView().getTag());
                    this.mgr.popDialog.show();
                    ArrayMap<String, String> params = new ArrayMap();
                    params.put("page_type", "freq");
                    params.put("page_key", this.mgr.currentKey);
                    params.put("cli_res_type", "show");
                    params.put("w_id", String.valueOf(this.dialogBean.id));
                    params.put("activity_id", this.dialogBean.actId);
                    BEvent.showEvent(params, true, null);
                    return;
                }
                return;
            }
            // Nothing is shown on this run; a later run finds the file at the same hashCode-based
            // path.
            this.mgr.downloadPopPicture(this.dialogBean.picUrl);
        }
    }
}
