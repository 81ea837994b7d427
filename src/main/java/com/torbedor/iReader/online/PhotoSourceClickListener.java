package com.torbedor.iReader.online;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.uploadicon.ActivityUploadIcon;
import com.torbedor.iReader.uploadicon.JsBridgeConfig;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * Where a page's picture comes from: the camera (first item) or the pictures on the device
 * (second); the result comes back to the page's screen as request 186 or 187.
 */
class PhotoSourceClickListener implements OnZYItemClickListener {
    final OnlineHelper helper;
    final int type;

    PhotoSourceClickListener(OnlineHelper helper, int type) {
        this.helper = helper;
        this.type = type;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        Activity activity = helper.getActivity();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (activity == null) {
            return;
        }
        if (position == 0) {
            activity.startActivityForResult(JsBridgeConfig.createCameraIntent(), JsBridgeConfig.REQUEST_CAMERA);
        } else if (position == 1) {
            activity.startActivityForResult(new Intent(activity, ActivityUploadIcon.class), JsBridgeConfig.REQUEST_ALBUM);
        }
    }
}
