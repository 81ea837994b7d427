/*
 * Opens the context menu on a long press of a directory in the image folder list.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import app.book.LocalFileItem;
import app.book.local.FileListAdapter;

class LocalImageItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final ActivityLocalImage activity;
    LocalImageItemLongClickListener(ActivityLocalImage activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView,
                                   View view, int position, long id)
    {
        FileListAdapter fileAdapter = (FileListAdapter) activity.listView.getAdapter();
        activity.currentFile = (LocalFileItem) fileAdapter.getItem(position);
        // The item is kept as currentFile even for non-directories. Returning false for them
        // leaves the long press unconsumed.
        boolean isShow = activity.currentFile.isDirectory();
        if (isShow)
        { // 文件夹显示菜单
            activity.openContextMenu(activity.listView);
            return true;
        }
        return false;
    }
}
