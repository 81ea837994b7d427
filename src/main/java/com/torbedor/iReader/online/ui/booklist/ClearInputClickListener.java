package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Empties the creator's name input; the text watcher then hides the clear control.
 */
class ClearInputClickListener
        implements View.OnClickListener {
    final ActivityBookListCreater creater;

    ClearInputClickListener(ActivityBookListCreater paramActivityBookListCreater) {
        this.creater = paramActivityBookListCreater;
    }

    @Override
    public void onClick(View paramView) {
        this.creater.inputView.setText("");
    }
}
