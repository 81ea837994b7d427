/*
 * Applies a note check result to ShareDialog. Only a passed value of 1 keeps the pending idea
 * text, which is converted to styled text. The pages are then rebound and the adapter refreshed.
 * Any other value clears the text and shows a not-passed toast.
 */
package com.torbedor.iReader.Platform.Share;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

class ShareCheckResultRunnable implements Runnable {
    final ShareDialog dialog;
    final int passed;

    ShareCheckResultRunnable(ShareDialog dialog, int passed) {
        this.dialog = dialog;
        this.passed = passed;
    }

    public void run() {
        dialog.ideaText = passed == 1 ? dialog.pendingIdea : "";
        if (!StringUtil.isEmpty(dialog.ideaText)) {
            dialog.ideaSpanned = ZyEditorHelper.fromHtml(dialog.ideaText);
        }
        dialog.bindPageViews(false);
        dialog.adapter.notifyDataSetChanged();
        if (passed != 1) {
            APP.showToast(R.string.share_note_check_not_pass);
        }
    }
}
