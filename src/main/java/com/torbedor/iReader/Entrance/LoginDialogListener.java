/*
 * Dialog listener created by CloudNoteNav.showLoginDialog. It holds the activity and the action
 * code, and on the success event it resumes either the cloud page or the note list.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class LoginDialogListener
    implements IDefaultFooterListener
{

    final int action;
    final Activity activity;

    LoginDialogListener(int action, Activity activity)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onEvent(int i, Object obj)
    {
        // Only event 11 continues to the pending action
        if(i != 1 && i == 11)
        {
            // Any action other than the two CloudNoteNav codes is ignored, as are all events other
            // than 11.
            if(action == CloudNoteNav.openCloudAction)
                CloudNoteNav.onLoginSuccess(activity);
            else
            if(action == CloudNoteNav.openNoteListAction)
                CloudNoteNav.openNoteList(activity);
        }
    }
}
