/*
 * Opens a tapped row of the search result list. It hides the keyboard and looks the item up
 * through the search list's own adapter. It stores the item as the fragment's selected index item
 * and sets pendingIndexRefresh before asking the fragment to open that item.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.local.fileindex.FileIndexAdapter;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final LocalBookFragment fragment;

    BookItemClickListener( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onItemClick( AdapterView<?> adapterview, View view, int i, long l ) {
        fragment.hideSoftKeyboard();
        FileIndexAdapter fileindexadapter = (FileIndexAdapter)fragment.searchListView.getAdapter();
        fragment.selectedIndexItem = fileindexadapter.getItemAt( i );
        fragment.pendingIndexRefresh = true;
        fragment.openBookFile( fragment.selectedIndexItem );
    }
}
