/*
 * Builds a path popup from the current folder up toward the storage root and shows it under the
 * header. Picking an entry goes to LocalPathSelectListener.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.ui.view.widget.base.BasePopWindow;
import filebrowser.LocalPathPopup;

import java.io.File;

class LocalPathClickListener implements View.OnClickListener
{
    final ActivityLocalBase activity;
    LocalPathClickListener(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        String sdPath = StorageUtil.getSdcardPath();
        LocalPathPopup d = new LocalPathPopup(
            BasePopWindow.inflateView(activity.getApplicationContext(), R.layout.file_local_path_tree), null,
            activity.getApplication(), activity.imageMode);
        int type = 1;
        int offset = 0;
        File file = new File(activity.currentPath);
        boolean b = file.exists();
        // The walk goes up from currentPath while each folder exists and stops at "/" or after
        // adding the storage path. type starts at 1 and drops by one per level. offset ends at the
        // last type value. With currentPath "/sdcard/Books" and a storage path of "/sdcard/", this
        // adds two items and ends with offset -1.
        while (b)
        {
            String p = file.getAbsolutePath();
            if (!p.endsWith("/"))
                p += "/";
            if (p.equals("/"))
                break;
            LocalPathPopup.PathItem item = new LocalPathPopup.PathItem();
            item.isRoot = false;
            item.label = file.getName();
            item.type = type--;
            item.path = p;
            d.addItem(item, true);
            file = file.getParentFile();
            b = false;
            if (file != null)
                b = file.exists();
            offset = type;
            if (p.equals(sdPath))
                break;
        }
        d.setOnPathSelectListener(new LocalPathSelectListener(this, d));
        d.loadItems();
        d.setOffset(offset);
        d.showAsDropDown(activity.headLayout);
    }
}
