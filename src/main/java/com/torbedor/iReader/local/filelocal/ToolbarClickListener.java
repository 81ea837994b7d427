package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.presenter.WifiSendPresenter2;

/**
 * Bottom toolbar; the view tag picks the action: 2 add or upload, 1 select all, 3 delete.
 */
class ToolbarClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    ToolbarClickListener( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onClick( View view ) {
        int i = ( (Integer)view.getTag() ).intValue();
        // In Wi-Fi send mode the button uploads instead of adding to the shelf, and is disabled
        // until the selection state is refreshed.
        if( i == 2 ) {
            if( ( (WifiSendPresenter2)fragment.mPresenter ).isFromWifi() ) {
                ( (WifiSendPresenter2)fragment.mPresenter ).uploadFiles( fragment.indexAdapter.getUploadList(), true );
                fragment.bottomBar.getUploadButton().setEnabled( false );
                fragment.updateSelectionState();
            }
            else if( fragment.indexLayout.getVisibility() != 0 && fragment.searchListView.getVisibility() == 0 &&
                     fragment.searchResults != null && fragment.searchResults.size() > 0 )
                fragment.showAddIndexBooksDialog( fragment.searchResults, false );
            else if( fragment.currentTab == 0 && fragment.indexCheckedCount != 0 )
                fragment.showAddIndexBooksDialog( fragment.indexAdapter.getCheckedItems(), false );
            else if( fragment.currentTab == 1 && fragment.folderCheckedCount != 0 )
                fragment.showAddFolderBooksDialog( fragment.folderAdapter.getCheckedFiles(), false );
        }
        else if( i == 1 ) {
            // Returns the number now selected, sent as the event value outside Wi-Fi mode.
            int j = fragment.currentTab == 0 ? fragment.selectAllIndexItems() : fragment.selectAllFolderItems();
            if( ( (WifiSendPresenter2)fragment.mPresenter ).isFromWifi() ) {
                ArrayMap< String, String > map = new ArrayMap< String, String >();
                map.put( "page_type", "directory" );
                map.put( "page_name", "\u6587\u4EF6\u76EE\u5F55" );
                map.put( "cli_res_type", "select_all" );
                map.put( "block_type", "sort" );
                map.put( "block_name", fragment.fileIndexListView.getSortName() );
                BEvent.clickEvent( map, true, null );
            }
            else
                BEvent.event( "mu0103", String.valueOf( j ) );
        }
        else if( i == 3 )
            if( fragment.indexLayout.getVisibility() != 0 && fragment.searchListView.getVisibility() == 0 &&
                fragment.searchResults != null && fragment.searchResults.size() > 0 )
                fragment.deleteIndexFiles( fragment.searchResults, false );
            else if( fragment.currentTab == 0 && fragment.indexCheckedCount != 0 )
                fragment.deleteIndexFiles( fragment.indexAdapter.getCheckedItems(), false );
            else if( fragment.currentTab == 1 && fragment.folderCheckedCount != 0 )
                fragment.deleteFolderFiles( fragment.folderAdapter.getCheckedFiles(), false );
    }
}
