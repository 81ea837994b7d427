/*
 * Handles footer events for the image folder picker. Type 11 saves the current item's path as the
 * image folder setting, type 1 does nothing, and other types are ignored.
 */
package com.torbedor.iReader.local.ui;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class LocalImageFooterListener implements IDefaultFooterListener
{
    final ActivityLocalImage activity;
    LocalImageFooterListener(ActivityLocalImage activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onEvent(int type, Object msg)
    {
        if (type == 1)
        {
        }
        else if (type == 11)
        {
            // currentFile must already be set by an item click or long click before the footer is
            // used.
            SPHelper.getInstance().setString("localSettingImagePath", activity.currentFile.getSafePath());
            APP.showToast(R.string.file_tip_setting_path_ok);
        }
    }
}
