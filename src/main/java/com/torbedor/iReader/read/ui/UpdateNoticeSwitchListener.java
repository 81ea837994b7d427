package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

/**
 * The answer to switching update notices for the serial: on success the switch flips and the
 * choice is logged.
 */
class UpdateNoticeSwitchListener implements PluginRely.IPluginHttpListener {
    final BookBrowserFragment fragment;

    UpdateNoticeSwitchListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public <T> void onHttpEvent(int event, Object arg, Object... obj) {
        if (event != PluginRely.HTTP_EVENT_ON_FINISH_STRING || arg == null) {
            return;
        }
        try {
            if (new JSONObject((String) arg).optInt("code", -1) == 0) {
                fragment.isSerialNotifyOn = !fragment.isSerialNotifyOn;
                BookBrowserFragment.sendUpdateNoticeEvent(fragment.bookId,
                        fragment.book == null ? "" : fragment.book.getBookItem().mName, fragment.isSerialNotifyOn);
            }
        } catch (Exception e) {
            // an unreadable answer leaves the switch as it was
        }
    }
}
