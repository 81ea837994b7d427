/*
 * Filters the list with the current search text, then hides the keyboard.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class SearchButtonClickListener implements View.OnClickListener {
    final LocalBookFragment fragment;

    SearchButtonClickListener( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public void onClick( View view ) {
        // A click event, with the directory page type and search result type, is logged only when
        // isFromWifi is true. The filter runs either way.
        if( fragment.mPresenter.isFromWifi() ) {
            ArrayMap< String, String > map = new ArrayMap< String, String >();
            map.put( "page_type", "directory" );
            map.put( "page_name", "\u6587\u4EF6\u76EE\u5F55" );
            map.put( "cli_res_type", "search" );
            BEvent.clickEvent( map, true, null );
        }
        fragment.filterByKeyword( fragment.searchEdit.getText().toString() );
        fragment.hideSoftKeyboard();
    }
}
