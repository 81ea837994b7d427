package com.torbedor.iReader.View.box;

import android.view.View;

import com.torbedor.iReader.View.box.listener.AliquotListener;

/** A tap on a step button of a Line_Aliquots_Seek applies its step. */
class SeekAliquotListener implements AliquotListener {
    final Line_Aliquots_Seek seek;

    SeekAliquotListener(Line_Aliquots_Seek seek) {
        this.seek = seek;
    }

    @Override
    public void onItemClick(View view, Aliquot aliquot) {
        seek.handleClick(view, aliquot);
    }
}
