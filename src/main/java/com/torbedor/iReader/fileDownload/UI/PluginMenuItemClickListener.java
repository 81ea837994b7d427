/*
 * Reacts to a choice in a plugin task menu: the list dialog helper is told the clicked position,
 * and only item id 5 deletes the bound task.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class PluginMenuItemClickListener implements OnZYItemClickListener
{
    final ActivityPluginBase activity;
    final FileProperty property;

    PluginMenuItemClickListener(ActivityPluginBase activity, FileProperty property)
    {
        this.activity = activity;
        this.property = property;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> arg1, View view2, int item, long result)
    {
        this.activity.mListDialogHelper.updateView(item);
        // The long id, not the position, selects the action; any id but 5 only updates the dialog
        // view.
        int i = (int) result;
        switch (i)
        {
            case 5:
                this.activity.onDeleteTask(this.property);
                return;
        }
    }
}
