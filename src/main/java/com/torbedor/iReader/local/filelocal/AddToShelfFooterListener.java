/*
 * Handles the footer button of the add-to-shelf dialog for folder entries. On event code 11 it
 * logs "addBkshelf" with position "1" and the entries' base names joined by commas. It then hands
 * the list, the check-all flag and the dialog's Boolean payload to the fragment's addFilesToShelf.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;

class AddToShelfFooterListener implements IDefaultFooterListener {
    final LocalBookFragment fragment;
    final ArrayList list;
    final boolean checkAll;

    AddToShelfFooterListener( LocalBookFragment localbookfragment, ArrayList arraylist, boolean flag ) {
        fragment = localbookfragment;
        list = arraylist;
        checkAll = flag;
    }

    @Override
    public void onEvent( int i, Object obj ) {
        if( i == 11 ) {
            ArrayMap< String, String > map = new ArrayMap< String, String >();
            map.put( "pos", "1" );
            StringBuilder stringbuilder = new StringBuilder();
            if( list != null && list.size() > 0 ) {
                for( int j = 0; j < list.size(); j++ ) {
                    app.book.LocalFileItem localfileitem = (app.book.LocalFileItem)list.get( j );
                    // Base names x and y give the bid value "x,y", and a null or empty list gives
                    // an empty string. The cast of obj to Boolean below throws if the payload
                    // holds another type.
                    stringbuilder.append( j != 0 ? "," + localfileitem.baseName : localfileitem.baseName );
                }
            }
            map.put( "bid", stringbuilder.toString() );
            BEvent.event( "addBkshelf", map );
            fragment.addFilesToShelf( list, checkAll, (Boolean)obj );
        }
    }
}
