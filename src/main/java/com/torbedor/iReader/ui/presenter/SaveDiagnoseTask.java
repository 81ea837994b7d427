/*
 * Saves a screenshot of the diagnosis ScrollView as an image and shows a toast with the outcome.
 * onPreExecute captures the bitmap into a field, doInBackground saves that bitmap through
 * ScreenshotUtils, and onPostExecute shows the toast. The capture must run first, because
 * saveDiagnoseImage reads the field it fills.
 */
package com.torbedor.iReader.ui.presenter;

import android.graphics.Bitmap;
import android.widget.ScrollView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.ScreenshotUtils;

/**
 * 保存诊断信息.
 */
class SaveDiagnoseTask extends task.BackgroundTask {
    final ScrollView scrollView;
    final NetworkDiagnosePresenter presenter;
    /**
     * Filled in onPreExecute and read in saveDiagnoseImage; it is null until the capture has run.
     */
    Bitmap bitmap;

    SaveDiagnoseTask(NetworkDiagnosePresenter presenter, ScrollView scrollView) {
        this.presenter = presenter;
        this.scrollView = scrollView;
    }

    @Override
    protected Object doInBackground() throws Exception {
        return saveDiagnoseImage();
    }

    @Override
    protected void onPreExecute() throws Exception {
        bitmap = ScreenshotUtils.captureScrollView(scrollView);
    }

    @Override
    protected void onPostExecute(Object result, Exception e) throws Exception {
        // A null result, left when doInBackground failed, is shown as a save failure by
        // showSaveResult.
        showSaveResult((Boolean) result, e);
    }

    protected Boolean saveDiagnoseImage() throws Exception {
        return ScreenshotUtils.saveImage(APP.getAppContext(), bitmap);
    }

    protected void showSaveResult(Boolean result, Exception e) throws Exception {
        // Only Boolean.TRUE counts as success; false and null both show the failure string.
        APP.showToast(Boolean.TRUE.equals(result) ? APP.getString(R.string.diagnose_save_success) : APP.getString(R.string.diagnose_save_fail));
    }
}
