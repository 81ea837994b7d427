package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Closes the creator screen without submitting anything.
 */
class CloseClickListener implements View.OnClickListener {
    final ActivityBookListCreater creater;

    CloseClickListener(ActivityBookListCreater paramActivityBookListCreater) {
        this.creater = paramActivityBookListCreater;
    }

    @Override
    public void onClick(View paramView) {
        this.creater.finish();
    }
}
