/*
 * Swallows Enter from editor actions while the edit text's enterDisabled flag is set. A null key
 * event is never consumed.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorEnterKeyListener implements TextView.OnEditorActionListener {

    final ZyEditText editText;

    EditorEnterKeyListener(ZyEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return editText.enterDisabled && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
