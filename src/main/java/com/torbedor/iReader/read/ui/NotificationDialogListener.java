package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.provider.Settings;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * "Allow notifications?": the confirm button (11) opens the system's settings for the app.
 */
class NotificationDialogListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;

    NotificationDialogListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int which, Object v) {
        if (which == 11 && fragment.getActivity() != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
            fragment.startActivity(intent);
        }
    }
}
