/*
 * Forwards a checked change from a three-state box to the manage view's listener as an all-checked
 * change, and does nothing when there is no listener.
 */
package com.torbedor.iReader.batch.ui.view;

class ManageCheckListener implements ThreeStateCheckBox.CheckedChangeListener {
    final ManageView owner;

    ManageCheckListener(final ManageView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        if (owner.listener != null)
            owner.listener.onAllCheckedChanged(isChecked);
    }
}
