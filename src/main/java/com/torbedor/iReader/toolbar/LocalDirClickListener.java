/*
 * Handles a tap on the local-directory item by resetting the popup to its first state, where only
 * intelligent import is enabled, and then forwarding the tap.
 */
package com.torbedor.iReader.toolbar;

import android.view.View;

class LocalDirClickListener implements View.OnClickListener {

    final ToolBarPop owner;

    LocalDirClickListener(ToolBarPop owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // 回到初始状态
        owner.state = 1;
        owner.setItemsEnabled(true, false);

        if (owner.listener != null) {
            owner.listener.onLocalDirClick(v);
        }

    }
}
