package com.torbedor.iReader.ui.view.bookCityWindow;


/** A page asked for a pop-up; type is WindowHelper.POPUP_TYPE_FIRST or POPUP_TYPE_SECOND. */
public interface PopupEventListener {
    void onPopup(String url, int type);
}
