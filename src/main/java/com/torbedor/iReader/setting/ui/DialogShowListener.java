/*
 * Styles the preference's list dialog each time it is shown. It applies the accent colour to the
 * buttons, then night and screen adjustments through AlertDialogController. It acts on
 * preference.dialog, not on the dialog passed to onShow.
 */
package com.torbedor.iReader.setting.ui;

import android.content.DialogInterface;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

class DialogShowListener implements DialogInterface.OnShowListener {
    final PreferenceListRightIcon preference;

    DialogShowListener(PreferenceListRightIcon preference) {
        this.preference = preference;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialogController.buildButtonColor(preference.dialog, R.color.colorAccent, R.color.colorAccent, false);
        AlertDialogController.buildAlertNight(preference.dialog);
        AlertDialogController.buildAlertScreen(preference.dialog);
    }
}
