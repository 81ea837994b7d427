/*
 * Dialog callback with one method per event kind, each taking a description code and a free-form
 * parameter; the two constants name those kinds.
 */
package com.torbedor.iReader.bookshelf.ui;

public interface DialogEventListener {

    public static final int EVENT_PRIMARY = 0x01;
    public static final int EVENT_SECONDARY = 0x02;

    public void onPrimaryEvent(int desc, Object param);

    public void onSecondaryEvent(int desc, Object param);

}
