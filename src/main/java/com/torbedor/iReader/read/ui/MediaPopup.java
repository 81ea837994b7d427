package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

/**
 * The popup for a media item tapped on the page: its title (or address) shows under the item.
 */
class MediaPopup extends TextPopup {

    /** Told when the popup closed. */
    interface Callback {
        void onDismissed();
    }

    final Activity activity;
    final ViewGroup container;
    final Rect rect;
    final Callback callback;

    MediaPopup(Activity activity, ViewGroup container, Rect rect, Callback callback) {
        this.activity = activity;
        this.container = container;
        this.rect = rect;
        this.callback = callback;
    }

    void show(LayoutCore core, String title, String url, boolean video, boolean autoPlay) {
        showText(container, title == null || title.length() == 0 ? url : title, rect.left, rect.bottom);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismissed();
                }
            }
        });
    }
}
