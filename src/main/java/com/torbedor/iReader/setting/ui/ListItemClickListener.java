/*
 * Handles a tap in the preference's list dialog. It maps the tapped index to an entry value and
 * stores it only if the change listener accepts it and the preference is persistent. The dialog is
 * then closed 100 ms later.
 */
package com.torbedor.iReader.setting.ui;

import android.content.DialogInterface;

import com.torbedor.iReader.app.IreaderApplication;

class ListItemClickListener implements DialogInterface.OnClickListener {
    final PreferenceListRightIcon preference;

    ListItemClickListener(PreferenceListRightIcon preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative which values are dialog button codes, not list positions. They skip the value
        // step but still dismiss the dialog.
        if (which >= 0 && preference.getEntryValues() != null) {
            String value = preference.getEntryValues()[which].toString();
            if (preference.callChangeListener(value) && preference.isPersistent()) {
                preference.setValue(value);
            }
        }
        IreaderApplication.getInstance().getHandler().postDelayed(new DismissDialogRunnable(this, dialog), 100L);
    }
}
