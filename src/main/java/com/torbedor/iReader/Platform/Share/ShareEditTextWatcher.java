/*
 * After each edit in UIShareEdit, copies the typed note into speakText and makes speakText's
 * parent visible, but only when the note is non-empty.
 */
package com.torbedor.iReader.Platform.Share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torbedor.iReader.tools.StringUtil;

class ShareEditTextWatcher implements TextWatcher{
    final UIShareEdit editor;

    ShareEditTextWatcher(UIShareEdit editor) {
        this.editor = editor;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = editor.noteEdit.getText().toString();
        // On empty text nothing changes, so speakText keeps showing the last non-empty note.
        if(!StringUtil.isEmpty(str)) {
            ((View)editor.speakText.getParent()).setVisibility(View.VISIBLE);
            editor.speakText.setText(str);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
}
