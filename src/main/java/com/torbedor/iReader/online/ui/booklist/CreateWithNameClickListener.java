package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

/**
 * Sends the raw name and description text, untrimmed and unchecked, to createRemoteBookList.
 */
class CreateWithNameClickListener
        implements View.OnClickListener {
    final ActivityBookListCreater creater;

    CreateWithNameClickListener(ActivityBookListCreater paramActivityBookListCreater) {
        this.creater = paramActivityBookListCreater;
    }

    @Override
    public void onClick(View paramView) {
        this.creater.createRemoteBookList(this.creater.nameInputView.getText().toString(), this.creater.descriptionInputView.getText().toString());
    }
}
