/*
 * Jumps the file list to the letter picked in the fast-jump dialog.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class LocalItemClickListener implements OnZYItemClickListener
{
    final ActivityLocalBase activity;
    LocalItemClickListener(ActivityLocalBase activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent,
                            View view, int position, long id)
    {
        // The index is read before dismissing, because the dialog's dismiss listener may clear
        // fastMenuAdapter. The index is -1 when no open item matches the letter.
        String letter = (String) activity.fastMenuAdapter.getItem(position);
        int i = activity.fastMenuAdapter.indexOfLetter(letter);
        activity.dialog.dismiss();
        activity.scrollToPosition(i);
    }
}
