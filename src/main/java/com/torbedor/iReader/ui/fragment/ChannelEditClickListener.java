/*
 * Toggles the channel grid between edit and done modes when the edit button is clicked and records
 * the matching event. It logs an edit click event on every click.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

class ChannelEditClickListener implements View.OnClickListener {
    final ChannelManagerFragment fragment;

    ChannelEditClickListener(ChannelManagerFragment channelManagerFragment) {
        fragment = channelManagerFragment;
    }

    @Override
    public void onClick(View v) {
        // While a channel animation runs, the toggle is skipped, but the click event below is
        // still logged.
        if (!fragment.isChannelAnimating()) {
            boolean isEditing = fragment.myChannelGrid.isEditMode();
            // The event names the action being taken: done when leaving edit mode, edit when
            // entering it.
            BEvent.event(isEditing ? "channel-done" : "channel-edit");
            fragment.myChannelGrid.setEditMode(!isEditing);
        }
        EventMapData data = new EventMapData();
        data.page_type = "all_channel";
        data.cli_res_type = "edit";
        Util.clickEvent(data);
    }
}
