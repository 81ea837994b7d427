/*
 * Handles taps in the image folder list. The current list position is saved before the tapped item
 * either finishes the selection or opens its directory.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import app.book.LocalFileItem;
import app.book.local.FileListAdapter;

class LocalImageItemClickListener implements AdapterView.OnItemClickListener
{
    final ActivityLocalImage activity;
    LocalImageItemClickListener(ActivityLocalImage activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view, int position, long id)
    {
        activity.currentFile = null;
        FileListAdapter fileAdapter = (FileListAdapter) activity.listView.getAdapter();
        activity.currentFile = (LocalFileItem) fileAdapter.getItem(position);
        // This records the scroll position under the directory being left, so the list can return
        // there later.
        activity.sortPositions.put(activity.currentPath, activity.listView.getFirstVisiblePosition());
        // An open item ends the selection through onDone. A directory is scanned as the new
        // location. Any other item only becomes currentFile.
        if (activity.currentFile.isOpen())
        {
            activity.onDone();
        }
        else if (activity.currentFile.isDirectory())
        {
            String absolutePath = activity.currentFile.file.getAbsolutePath();
            activity.scanDir(absolutePath, activity.fileTypes, false);
        }
    }
}
