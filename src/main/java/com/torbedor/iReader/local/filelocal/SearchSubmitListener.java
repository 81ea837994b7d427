/*
 * On click, passes the search field's text with surrounding whitespace trimmed to the presenter's
 * searchBook, so "  abc " is sent as "abc".
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;


class SearchSubmitListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    SearchSubmitListener( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onClick( View view ) {
        fragment.mPresenter.searchBook( fragment.searchEdit.getText().toString()
                                                                    .trim() );
    }
}
