package com.torbedor.iReader.View.box;

import android.view.View;

/** A tap on a Line_SlideText row goes to its ListenerSlideText. */
class OrderRequestTask implements View.OnClickListener {
    final Line_SlideText line;

    OrderRequestTask(Line_SlideText line) {
        this.line = line;
    }

    @Override
    public void onClick(View v) {
        if (line.slideListener != null) {
            line.slideListener.onSlideClick(line);
        }
    }
}
