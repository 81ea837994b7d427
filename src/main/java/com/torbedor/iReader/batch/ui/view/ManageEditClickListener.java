/*
 * Handles the edit click by flipping the manage view's allSelected flag and then acting on the
 * view's mode.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.view.View;

class ManageEditClickListener implements View.OnClickListener {
    final ManageView owner;
    final Context context;

    ManageEditClickListener(final ManageView owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The flag flips before the listener check, so it changes even when no listener is set,
        // and the branches below see the new value.
        owner.allSelected = !owner.allSelected;
        if (owner.listener != null) {
            // Mode 0 animates into or out of edit mode and reports enter or exit to match the new
            // flag. Mode 1 only reports a manage click. Any other mode does nothing.
            switch (owner.mode) {
                case 0:
                    owner.animateEditMode(context, owner.allSelected);
                    if (owner.allSelected)
                        owner.listener.onEnterEdit();
                    else
                        owner.listener.onExitEdit();
                    break;
                case 1:
                    owner.listener.onManageClick();
                    break;
            }
        }
    }
}
