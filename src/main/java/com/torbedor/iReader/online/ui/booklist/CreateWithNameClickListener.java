/*
 * Submits the name and description fields to createRemoteBookList as typed, untrimmed and
 * unchecked when tapped.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

class CreateWithNameClickListener
        implements View.OnClickListener {
    final ActivityBookListCreater creater;

    CreateWithNameClickListener(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public void onClick(View view) {
        this.creater.createRemoteBookList(this.creater.nameInputView.getText().toString(), this.creater.descriptionInputView.getText().toString());
    }
}
