package com.torbedor.iReader.View.box;

import android.view.View;

/** Holding a step button of a Line_Aliquots_Seek keeps stepping while it stays pressed. */
class AliquotLongClickListener implements View.OnLongClickListener {
    final Line_Aliquots_Seek seek;

    AliquotLongClickListener(Line_Aliquots_Seek seek) {
        this.seek = seek;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof Aliquot) {
            seek.handleClick(v, (Aliquot) v.getTag());
            return true;
        }
        return false;
    }
}
