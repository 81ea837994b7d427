/*
 * Filters the list on every edit of the search field, and shows the clear button only while the
 * field holds text.
 */
package com.torbedor.iReader.local.filelocal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final LocalBookFragment fragment;

    SearchTextWatcher( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onTextChanged( CharSequence charsequence, int i, int j, int k ) {
    }

    @Override
    public void beforeTextChanged( CharSequence charsequence, int i, int j, int k ) {
    }

    @Override
    public void afterTextChanged( Editable editable ) {
        if( editable.toString().length() != 0 )
            fragment.searchClearButton.setVisibility( View.VISIBLE );
        else
            fragment.searchClearButton.setVisibility( View.INVISIBLE );
        // This also runs when the text is empty, so deleting every character filters with an empty
        // keyword.
        fragment.filterByKeyword( editable.toString() );
    }
}
