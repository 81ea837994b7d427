/*
 * Second step of showing the popup, posted 100 ms after the create panel starts. It slides the
 * seek panel in and makes it visible, and does nothing when seekLayout is null.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class ShowSeekPanelRunnable implements Runnable
{
    final CreateBookListPopup popup;

    ShowSeekPanelRunnable(CreateBookListPopup createbooklistpopup)
    {
        popup = createbooklistpopup;
    }

    @Override
    public void run()
    {
        if(popup.seekLayout != null)
        {
            popup.seekLayout.startAnimation(popup.showSeekAnimation);
            popup.seekLayout.setVisibility(View.VISIBLE);
        }
    }
}
