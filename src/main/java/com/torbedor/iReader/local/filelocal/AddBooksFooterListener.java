/*
 * Handles the footer button of the add-books dialog for index entries. On event code 11 it logs an
 * "addBkshelf" event with position "0" and the chosen file names joined by commas, then asks the
 * fragment to add those entries to the shelf. The list and the check-all flag are fixed when the
 * listener is built.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;

class AddBooksFooterListener implements IDefaultFooterListener {
    final LocalBookFragment fragment;
    final ArrayList list;
    final boolean checkAll;

    AddBooksFooterListener( LocalBookFragment localbookfragment, ArrayList arraylist, boolean flag ) {
        fragment = localbookfragment;
        list = arraylist;
        checkAll = flag;
    }

    @Override
    public void onEvent( int i, Object obj ) {
        // Only event 11 acts, and every other footer event is ignored. The payload in obj is cast
        // to Boolean before it is handed on, so a payload of another type throws
        // ClassCastException.
        if( i == 11 ) {
            ArrayMap< String, String > map = new ArrayMap< String, String >();
            map.put( "pos", "0" );
            StringBuilder stringbuilder = new StringBuilder();
            if( list != null && list.size() > 0 ) {
                for( int j = 0; j < list.size(); j++ ) {
                    LocalFileItem localfileitem = (LocalFileItem)list.get( j );
                    // No comma goes before the first name: names a, b and c give the bid value
                    // "a,b,c". A null or empty list gives an empty string.
                    stringbuilder.append( j != 0 ? "," + localfileitem.fileName : localfileitem.fileName );
                }
            }
            map.put( "bid", stringbuilder.toString() );
            BEvent.event( "addBkshelf", map );
            fragment.addIndexItemsToShelf( list, checkAll, (Boolean)obj );
        }
    }
}
