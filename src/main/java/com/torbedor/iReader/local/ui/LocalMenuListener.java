/*
 * Handles the list's sort menu. Items 1 to 3 set the list view to the same mode and then sort the
 * files by it.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.IWindowMenu;

class LocalMenuListener implements IWindowMenu
{
    final ActivityLocalBase activity;
    LocalMenuListener(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onLongClickItem(MenuItem item, View v)
    {
    }
    
    @Override
    public void onClickItem(MenuItem item, View v)
    {
        // A null item and any other id are ignored. The mode is set before sorting, so mode 2
        // turns on the sticky label the next time the list is drawn.
        if (item != null)
        {
            switch (item.mId)
            {
                case 1:
                { 
                    activity.listView.setMode(1);
                    activity.sortFiles(1);
                }
                break;
                case 2:
                {
                    activity.listView.setMode(2);
                    activity.sortFiles(2);
                }
                break;
                case 3:
                {
                    activity.listView.setMode(3);
                    activity.sortFiles(3);
                }
                break;
            }
        }
    }
}
