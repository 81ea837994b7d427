/*
 * Handles a choice in the share edit dialog: every choice dismisses it, and only index 0 sends the
 * note text on to the listener. When getScreenImage approves, a snapshot of the scroll layout is
 * saved first.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.view.View;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.extension.view.listener.CompoundChangeListener;

/**
 * 读书中的分享消息框功能
 */
class ShareEditItemListener implements CompoundChangeListener {
    final UIShareEdit shareEdit;

    ShareEditItemListener(UIShareEdit uisharedit) {
        this.shareEdit = uisharedit;
    }

    @Override
     public void onItemClick(View view, CharSequence charsequence, int i,
            Object obj) {
        shareEdit.dismiss();
        // Indexes other than 0 only dismiss the dialog.
        if (i == 0) {
            String s = "";
            if (shareEdit.getScreenImage(shareEdit.shareData)) {
                // The file name uses this listener's own hashCode, so repeated captures through
                // the same listener overwrite one file.
                s = PATH.getCacheDir() + "screen_" + hashCode();
                Bitmap bitmap = shareEdit.captureView(shareEdit.scrollLayout, shareEdit.scrollLayout.getWidth(), shareEdit.scrollLayout.getHeight());
                BitmapUtil.saveBitmap(bitmap, s);
            }
            // The path stays an empty string when no screenshot was taken.
            shareEdit.listener.onEdit(shareEdit.noteEdit.getText().toString(), s);
        } 
    }
}
