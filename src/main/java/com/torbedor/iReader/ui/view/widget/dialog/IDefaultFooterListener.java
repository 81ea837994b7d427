package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Result of a dialog footer: which is the event code (11 confirm, 12 cancel, others by dialog) and
 * v the extra object handed in when the footer was built.
 */
public interface IDefaultFooterListener {
    void onEvent(int which, Object v);
}
