/*
 * Dispatches the bottom toolbar buttons by the Integer tag on the clicked view: 2 adds or uploads,
 * 1 toggles select-all on the current tab, and 3 deletes. Add and delete pick their source in the
 * same order. First comes the search results, when the pager is hidden, the search list is visible
 * and there are results. Next comes the index tab with a selection, then the folder tab with a
 * selection. If none of these applies, nothing happens.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class ToolbarClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    ToolbarClickListener( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onClick( View view ) {
        // The tag must be an Integer or the cast throws. Tags other than 1, 2 and 3 do nothing.
        int i = ( (Integer)view.getTag() ).intValue();
        if( i == 2 ) {
            // When isFromWifi is true, the add button uploads the checked index items instead. It
            // then disables the upload button and refreshes the bottom bar.
            if( fragment.mPresenter.isFromWifi() ) {
                fragment.mPresenter.uploadFiles( fragment.indexAdapter.getCheckedItems(), true );
                fragment.bottomLayout.getUploadButton().setEnabled( false );
                fragment.updateBottomBar();
            }
            else if( fragment.viewPager.getVisibility() != View.VISIBLE && fragment.searchListView.getVisibility() == View.VISIBLE &&
                     fragment.searchResults != null && fragment.searchResults.size() > 0 )
                fragment.showAddBooksDialog( fragment.searchResults, false );
            else if( fragment.tabIndex == 0 && fragment.indexSelectedCount != 0 )
                fragment.showAddBooksDialog( fragment.indexAdapter.getCheckedItems(), false );
            else if( fragment.tabIndex == 1 && fragment.fileSelectedCount != 0 )
                fragment.showAddDirDialog( fragment.fileAdapter.getCheckedFiles(), false );
        }
        else if( i == 1 ) {
            // Tab 0 toggles the index list and any other tab toggles the folder list. The returned
            // value is logged as the "mu0103" event only when isFromWifi is false.
            int j = fragment.tabIndex == 0 ? fragment.toggleIndexSelectAll() : fragment.toggleFileSelectAll();
            if( fragment.mPresenter.isFromWifi() ) {
                ArrayMap< String, String > map = new ArrayMap< String, String >();
                map.put( "page_type", "directory" );
                map.put( "page_name", "\u6587\u4EF6\u76EE\u5F55" );
                map.put( "cli_res_type", "select_all" );
                map.put( "block_type", "sort" );
                // The index list's current sort-mode label is sent with the event, whichever tab
                // was toggled.
                map.put( "block_name", fragment.indexListView.getSortModeLabel() );
                BEvent.clickEvent( map, true, null );
            }
            else
                BEvent.event( "mu0103", String.valueOf( j ) );
        }
        else if( i == 3 )
            if( fragment.viewPager.getVisibility() != View.VISIBLE && fragment.searchListView.getVisibility() == View.VISIBLE &&
                fragment.searchResults != null && fragment.searchResults.size() > 0 )
                fragment.deleteIndexItems( fragment.searchResults, false );
            else if( fragment.tabIndex == 0 && fragment.indexSelectedCount != 0 )
                fragment.deleteIndexItems( fragment.indexAdapter.getCheckedItems(), false );
            else if( fragment.tabIndex == 1 && fragment.fileSelectedCount != 0 )
                fragment.deleteFileItems( fragment.fileAdapter.getCheckedFiles(), false );
    }
}
