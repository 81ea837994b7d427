/*
 * Handles a tap on a share channel: closes the dialog first, then converts the tapped adapter item
 * to a ShareEnum and hands it to the dialog's listener, if one is set.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final ShareChannelDialog owner;

    public ShareItemClickListener(ShareChannelDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        owner.dismiss();
        ShareTypeInfo info= (ShareTypeInfo) owner.adapter.getItem(position);
        if (owner.listener != null) {
            owner.listener.onShareTypeSelected(info.toShareEnum());
        }
    }
}
