package com.torbedor.iReader.ui.view.widget.titlebar;

/** A title bar menu view that is neither a TextView nor an ImageView and tints itself. */
public interface ITitlebarMenu {
    void setColorFilter(int color);
}
