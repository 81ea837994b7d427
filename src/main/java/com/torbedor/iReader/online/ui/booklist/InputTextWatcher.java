/*
 * Watches the creator's name input: the clear button shows only while there is text, and any edit
 * hides the prompt view.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {
    final ActivityBookListCreater creater;

    InputTextWatcher(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // If clearView is null, the whole block is skipped, including the prompt hiding.
        if (this.creater.clearView != null) {
            int i = s.length();
            if (i == 0) {
                this.creater.clearView.setVisibility(View.GONE);
            } else {
                this.creater.clearView.setVisibility(View.VISIBLE);
            }
            // The prompt is hidden on any edit, so an error message shown by a result callback
            // disappears once the user changes the name.
            if ((this.creater.promptView != null) && (this.creater.promptView.getVisibility() == View.VISIBLE)) {
                this.creater.promptView.setVisibility(View.GONE);
            }
        }
    }
}
