/*
 * Turns a click into a retry of the empty group, but only in state 1. The clicked view and the
 * icon are hidden and the loading bar is shown and animated before any retry listener is called.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener{
    final EmptyViewGroup emptyGroup;


    EmptyViewClickListener(EmptyViewGroup emptyGroup){
        this.emptyGroup = emptyGroup;
    }

    @Override
    public void onClick(View v) {

        // retry only from the error state
        if (emptyGroup.state == 1){

            v.setVisibility(View.GONE);

            emptyGroup.loadingBar.setVisibility(View.VISIBLE);
            emptyGroup.loadingBar.startBallAnimation();
            emptyGroup.iconImage.setVisibility(View.GONE);

            // With no retry listener set, the loading bar still stays shown and animating.
            if (emptyGroup.retryListener != null) {
                emptyGroup.retryListener.onRetry();
            }
        }
    }


}
