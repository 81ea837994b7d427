package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * The reminder's OK button: with "don't remind me again" ticked the reminder is switched off
 * (the reading screens only re-arm it for a positive interval); the reminder then closes.
 */
class RestOkClickListener implements View.OnClickListener {
    final Activity_RestMinder owner;

    RestOkClickListener(Activity_RestMinder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.noCheckBox != null && owner.noCheckBox.isChecked()) {
            ConfigMgr.getInstance().getReadConfig().enableRestMind(false);
            ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(0);
        }
        owner.dismissed = true;
        owner.finish();
    }
}
