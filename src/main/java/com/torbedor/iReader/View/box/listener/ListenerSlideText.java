package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** A text row (Line_SlideText) was tapped. */
public interface ListenerSlideText {
    void onSlideClick(View view);
}
