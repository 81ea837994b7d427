/*
 * Drag listener for the channel manager's grid. It mirrors the grid's edit mode into the
 * fragment's changed flag. After a drag ends, it logs a move click event named after the channel
 * that is now at the drop position.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.booklibrary.DraggableGridView;

class ChannelDragListener implements DraggableGridView.DragListener {
    final ChannelManagerFragment fragment;

    ChannelDragListener(ChannelManagerFragment channelManagerFragment) {
        fragment = channelManagerFragment;
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        fragment.changed = isEditing;
    }

    @Override
    public void onDragFinished(int position) {
        // Any failure while building or sending the analytics event is swallowed, so logging
        // problems do not propagate out of the drag callback.
        try {
            EventMapData data = new EventMapData();
            data.page_type = "all_channel";
            data.cli_res_type = "move";
            data.cli_res_name = fragment.myChannelAdapter.getChannel(position).name;
            Util.clickEvent(data);
        } catch (Throwable e) {
        }
    }
}
