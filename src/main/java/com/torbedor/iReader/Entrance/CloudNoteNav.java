/*
 * Opens the cloud notes features behind a login check. With a session, openCloudNotes pushes
 * CloudFragment and openNoteListOrLogin starts the note list. Without one, showLoginDialog
 * registers a LoginDialogListener that carries an action code. When the dialog reports success,
 * the listener calls back into onLoginSuccess or openNoteList according to that code. The two
 * action codes are static fields set once in the static block.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;

public class CloudNoteNav
{

    /**
     * Action code 1, set in the static block; LoginDialogListener compares against it to resume
     * opening the cloud page after login.
     */
    public static int openCloudAction;
    /**
     * Action code 2, set in the static block; tells LoginDialogListener to open the note list
     * after login.
     */
    public static int openNoteListAction;

    /**
     * A null activity is ignored. With a session it records feature task 3 and pushes
     * CloudFragment onto the cover fragment manager, so the activity must then be an ActivityBase
     * or the cast fails.
     */
    public static void openCloudNotes(Activity activity)
    {
        if(activity != null)
        {
            if(Account.getInstance().hasSession())
            {
                TaskMgr.getInstance().addFeatureTask(3);
                ((ActivityBase)activity).getCoverFragmentManager().startFragment(new CloudFragment());
            } else
            {
                showLoginDialog(activity, openCloudAction);
            }
        }
    }

    /**
     * Has no null check, since LoginDialogListener only calls it with the activity it was built
     * with.
     */
    static void openNoteList(Activity activity)
    {
        // Request code 36864 is shared with openNoteListOrLogin, so the caller handles the return
        // the same way from either path.
        activity.startActivityForResult(new Intent(activity, ActivityMyCloudNoteList.class), 36864);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openNoteListOrLogin(Activity activity)
    {
        if(activity != null)
        {
            if(Account.getInstance().hasSession())
            {
                activity.startActivityForResult(new Intent(activity, ActivityMyCloudNoteList.class), 36864);
                Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
            } else
            {
                showLoginDialog(activity, openNoteListAction);
            }
        }
    }

    /**
     * Hands FirstLoginTask to LoginHelper.loginThen, which decides when the task runs.
     */
    static void onLoginSuccess(Activity activity)
    {
        LoginHelper.loginThen(activity, new FirstLoginTask(activity));
    }

    /**
     * Activities that are not ActivityBase get no dialog, so the pending action is dropped. The
     * listener is set before showDialog so that the dialog's events reach it.
     */
    private static void showLoginDialog(Activity activity, int action)
    {
        if(activity instanceof ActivityBase)
        {
            ((ActivityBase)activity).getAlertDialogController().setListenerResult(new LoginDialogListener(action, activity));
            String loginTip = activity.getString(R.string.login_tip);
            String bindPhoneMsg = activity.getString(R.string.cloud_bind_phone_msg);
            ((ActivityBase)activity).getAlertDialogController().showDialog(activity, bindPhoneMsg, loginTip, R.array.alert_cloud_login);
        }
    }

    static 
    {
        openCloudAction = 1;
        openNoteListAction = 2;
    }
}
