package com.torbedor.iReader.View.box;

import android.view.View;

/**
 * Taps on the buttons of a Line_Aliquots row (tagged with their Aliquot) or on the items of an
 * AliquotGroupLinearLayout_EX (tagged with their HighlightSpan).
 */
class AliquotClickListener implements View.OnClickListener {
    final Line_Aliquots line;
    final AliquotGroupLinearLayout_EX group;

    AliquotClickListener(Line_Aliquots line) {
        this.line = line;
        this.group = null;
    }

    AliquotClickListener(AliquotGroupLinearLayout_EX group) {
        this.line = null;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (line != null) {
            if (line.aliquotListener != null && v.getTag() instanceof Aliquot) {
                line.aliquotListener.onItemClick(v, (Aliquot) v.getTag());
            }
        } else if (group.selectionListener != null) {
            group.selectionListener.onViewAction(v, v.getTag());
        }
    }
}
