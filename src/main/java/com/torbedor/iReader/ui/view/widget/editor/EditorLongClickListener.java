/*
 * Runs the edit text's own long-click listener only when the touch has not moved. The event is
 * reported as consumed exactly when it moved, so a drag suppresses the long click.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.view.View;

class EditorLongClickListener implements View.OnLongClickListener {

    final ZyEditText editText;

    EditorLongClickListener(ZyEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!editText.touchMoved) {
            if (editText.longClickListener != null) {
                editText.longClickListener.onLongClick(v);
            }
        }
        return editText.touchMoved;
    }
}
