package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.app.Device;

/** Whether the shelf may show its recommendation window now. */
public final class BookCityWindowHelper {
    private BookCityWindowHelper() {
    }

    /** True when no such window has been shown today and the device is online. */
    public static boolean isEnabled() {
        return WindowHelper.isNotShownToday() && Device.getNetType() != -1;
    }
}
