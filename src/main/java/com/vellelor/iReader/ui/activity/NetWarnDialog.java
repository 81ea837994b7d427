/*
 * Shows the network-usage warning dialog and tracks whether it was accepted. Acceptance is kept in
 * the static netWarnAccepted flag for the life of the process and under the "net_warn_key"
 * preference across launches, and hasAcceptedNetWarn reports true if either is set.
 * showNetWarnDialog inflates alert_net_warn, wraps the caller's listener so it gets the check box
 * state, and blocks the Back key.
 */
package com.vellelor.iReader.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class NetWarnDialog {
    /**
     * NetWarnListener sets this on acceptance even with the box unchecked, so the warning is not
     * required again in this process.
     */
    public static boolean netWarnAccepted = false;

    public static boolean hasAcceptedNetWarn() {
        return SPHelper.getInstance().getBoolean("net_warn_key", false) | netWarnAccepted | false;
    }

    public static void saveNetWarnAccepted() {
        SPHelper.getInstance().setBoolean("net_warn_key", true);
    }

    public static AlertDialogController showNetWarnDialog(Context context
            , String title, String checkBoxText, String cancelString, String okString, IDefaultFooterListener listener) {

        AlertDialogController dialogController = new AlertDialogController();
        ViewGroup mRootView = (ViewGroup) LayoutInflater.from(APP.getAppContext())
                .inflate(R.layout.alert_net_warn, null);
        CheckBox mCheckBox = ((CheckBox) mRootView.findViewById(R.id.delete_source_checkbox));
        CheckBoxFooterListener mylistener = new CheckBoxFooterListener(listener,mCheckBox);
        if (!TextUtils.isEmpty(checkBoxText)) {
            mCheckBox.setText(checkBoxText);
        }

        dialogController.setListenerResult(mylistener);
        dialogController.setOnKeyListener(new BackKeyListener());
        dialogController.showDialog(context, mRootView, title, cancelString, okString, false);
        return dialogController;
    }
}
