package com.torbedor.iReader.online.ui.booklist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear control only while the input has text, and hides a visible prompt once the user
 * edits.
 */
class InputTextWatcher implements TextWatcher {
    final ActivityBookListCreater creater;

    InputTextWatcher(ActivityBookListCreater paramActivityBookListCreater) {
        this.creater = paramActivityBookListCreater;
    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public void afterTextChanged(Editable paramEditable) {
        // With no clear control, nothing is done, so the prompt stays visible too.
        if (this.creater.clearView != null) {
            int i = paramEditable.length();
            if (i == 0) {
                this.creater.clearView.setVisibility(View.GONE);
            } else {
                this.creater.clearView.setVisibility(View.VISIBLE);
            }
            if ((this.creater.promptView != null) && (this.creater.promptView.getVisibility() == View.VISIBLE)) {
                this.creater.promptView.setVisibility(View.GONE);
            }
        }
    }
}
