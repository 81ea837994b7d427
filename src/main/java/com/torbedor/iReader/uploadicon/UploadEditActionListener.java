package com.torbedor.iReader.uploadicon;

import android.graphics.Bitmap;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.ui.extension.view.listener.ViewActionListener;
import com.vellelor.xincao.xdxssq.R;

import app.book.HighlightSpan;

/**
 * The two buttons of the avatar edit screen: "reselect" takes a new photo; "enter" cuts out what
 * lies under the frame, compresses it and uploads it.
 */
class UploadEditActionListener implements ViewActionListener {
    final ActivityUploadIconEdit activity;

    UploadEditActionListener(ActivityUploadIconEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onViewAction(View view, Object data) {
        if (!(data instanceof HighlightSpan)) {
            return;
        }
        int action = ((HighlightSpan) data).endOffset;
        if (action == IMenu.UPLOAD_REELECT) {
            IreaderApplication.getInstance().getHandler().post(new StartPickerRunnable(this));
        } else if (action == IMenu.UPLOAD_ENTER) {
            Bitmap bitmap = activity.imageView.getCropBitmap();
            if (bitmap == null) {
                APP.showToast(APP.getString(R.string.upload_icon_edit_error));
                return;
            }
            activity.resultBitmap = bitmap;
            activity.compressToFile(bitmap, activity.compressedPath, 90);
            activity.startUpload(activity.compressedPath, true);
        }
    }
}
