/*
 * Forwards edit-mode changes from the draggable channel grid to the channel manager fragment's
 * updateEditState, passing the editing flag straight through.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.booklibrary.DraggableGridView;

class DragStateForwarder implements DraggableGridView.EditModeListener {
    final ChannelManagerFragment fragment;

    DragStateForwarder(ChannelManagerFragment channelManagerFragment) {
        fragment = channelManagerFragment;
    }

    @Override
    public void onEditModeChanged(boolean isEditting) {
        fragment.updateEditState(isEditting);
    }
}
