package com.torbedor.iReader.View.box;

import android.view.View;

/** One more step of a held Line_Aliquots_Seek button. */
class SeekStepRepeatTask implements Runnable {
    final Line_Aliquots_Seek seek;
    final View view;
    final Aliquot aliquot;

    SeekStepRepeatTask(Line_Aliquots_Seek seek, View view, Aliquot aliquot) {
        this.seek = seek;
        this.view = view;
        this.aliquot = aliquot;
    }

    @Override
    public void run() {
        seek.handleClick(view, aliquot);
    }
}
