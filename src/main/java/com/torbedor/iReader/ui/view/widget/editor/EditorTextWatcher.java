/*
 * Adapts Android's TextWatcher to the edit text. Before a change it refreshes image spans, and
 * during a change it calls the edit text's own handler. In each phase it then forwards the event
 * to zyTextWatcher if one is set, so the internal step always runs before the external listener.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.text.Editable;
import android.text.TextWatcher;

class EditorTextWatcher implements TextWatcher {

    final ZyEditText editText;

    EditorTextWatcher(ZyEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        editText.refreshImgSpans(s, start, count, after);
        if (editText.zyTextWatcher != null) {
            editText.zyTextWatcher.onBeforeChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editText.onTextChangedHandler(s, start, before, count);
        if (editText.zyTextWatcher != null) {
            editText.zyTextWatcher.onAfterChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText.zyTextWatcher != null) {
            editText.zyTextWatcher.onEditableChanged(s);
        }
    }
}
