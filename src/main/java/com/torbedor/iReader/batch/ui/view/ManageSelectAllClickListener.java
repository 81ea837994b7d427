/*
 * On a click, flips the manage view's allSelected flag and refreshes the action text for the new
 * value.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.view.View;

class ManageSelectAllClickListener implements View.OnClickListener {
    final ManageView owner;
    final Context context;

    ManageSelectAllClickListener(final ManageView owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        owner.allSelected = !owner.allSelected;
        // The text is updated before the listener check, so the label follows the flag even
        // without a listener.
        owner.updateActionText(context, owner.allSelected);
        // With a listener set, it reports selected when the flag is now true and deselected when
        // it is now false.
        if (owner.listener != null) {
            if (owner.allSelected)
                owner.listener.onActionSelected();
            else
                owner.listener.onActionDeselected();
        }
    }
}
