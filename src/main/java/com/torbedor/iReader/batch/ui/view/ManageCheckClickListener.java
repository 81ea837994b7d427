/*
 * On a click, toggles the manage view's select-all box and, if a listener is set, passes the box's
 * new checked value to onAllCheckedChanged.
 */
package com.torbedor.iReader.batch.ui.view;

import android.view.View;

class ManageCheckClickListener implements View.OnClickListener {
    final ManageView owner;

    ManageCheckClickListener(final ManageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectAllBox.toggle();
        if (owner.listener != null)
            owner.listener.onAllCheckedChanged(owner.selectAllBox.isChecked());
    }
}
