/*
 * Handles an entry picked in the path popup by closing it and scanning that folder, or the book
 * folder if the entry's path is gone.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.app.PATH;
import filebrowser.LocalPathPopup;
import filebrowser.LocalPathPopup.PathSelectListener;

import java.io.File;

class LocalPathSelectListener implements PathSelectListener
{
    final LocalPathPopup dialog;
    final LocalPathClickListener parent;
    LocalPathSelectListener(LocalPathClickListener parent, LocalPathPopup dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }
    
    @Override
    public void onPathSelected(LocalPathPopup.PathItem item)
    {
        dialog.dismiss();
        String path = null;
        if (new File(item.path).exists())
        {
            path = item.path;
        }
        else
        {
            path = PATH.getBookDir();
        }
        // The path field and its label are updated before scanning, so the header shows the new
        // folder while it is being listed.
        parent.activity.currentPath = path;
        parent.activity.pathView.setText(parent.activity.currentPath);
        parent.activity.pathView.invalidate();
        parent.activity.scanDir(path, parent.activity.fileTypes, false);
    }
}
