/*
 * Reacts to a choice in a plugin update menu: the list dialog helper is told the clicked position,
 * and only item id 6 cancels the bound task.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class PluginMenuUpdateClickListener implements OnZYItemClickListener
{
    final ActivityPluginBase activity;
    final FileProperty property;

    PluginMenuUpdateClickListener(ActivityPluginBase activity, FileProperty property)
    {
        this.activity = activity;
        this.property = property;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> arg1, View view2, int item, long result)
    {
        this.activity.mListDialogHelper.updateView(item);
        // The long id, not the position, picks the action; any id other than 6 only updates the
        // dialog view.
        int i = (int) result;
        switch (i)
        {
            case 6:
                this.activity.onCancelTask(this.property);
                return;
        }
    }
}
