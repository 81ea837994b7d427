/*
 * Dialog footer callback for the set-local-path prompt: event 11 saves the path under the
 * localSettingPath preference and shows a confirmation toast, while event 1 and every other code
 * do nothing.
 */
package com.torbedor.iReader.local.filelocal;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class SetPathConfirmListener implements IDefaultFooterListener {
    final FileLocalManager manager;
    final String path;

    SetPathConfirmListener(FileLocalManager manager, String path) {
        this.manager = manager;
        this.path = path;
    }

    @Override
    public void onEvent(int what, Object msg) {
        switch (what) {
            case 1:
                break;
            case 11:
                SPHelper.getInstance().setString("localSettingPath", this.path);
                APP.showToast(R.string.file_tip_setting_path_ok);
                break;
        }
    }
}
