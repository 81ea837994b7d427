package com.torbedor.iReader.ui.extension.dialog;

/** A dialog's event: its type (button, dismiss, ...), what it carries and which item. */
public interface ListenerDialogEvent {
    void onEvent(int eventType, Object message, Object extra, int which);
}
