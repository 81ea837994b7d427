package com.torbedor.iReader.View.box;

import android.view.View;

/** A tap on a Line_SlideText row goes to its ListenerSlideText. */
class SlideTextClickListener implements View.OnClickListener {
    final Line_SlideText line;

    SlideTextClickListener(Line_SlideText line) {
        this.line = line;
    }

    @Override
    public void onClick(View v) {
        if (line.slideListener != null) {
            line.slideListener.onSlideClick(line);
        }
    }
}
