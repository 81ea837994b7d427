/*
 * Carries out the item-menu action picked for the selected entry. The selectAll flag chooses the
 * source: true uses the fragment's selected index item, false its selected folder item. Each
 * action wraps the single item in a new list, so the same batch methods the toolbar uses can serve
 * it, and passes true where the toolbar passes false. Row ids other than 1, 2 and 3 do nothing.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ItemActionClickListener implements AdapterView.OnItemClickListener {
    final LocalBookFragment fragment;
    final boolean selectAll;

    ItemActionClickListener( LocalBookFragment localbookfragment, boolean flag ) {
        fragment = localbookfragment;
        selectAll = flag;
    }

    @Override
    public void onItemClick( AdapterView<?> adapterview, View view, int i, long l ) {
        // The row id, not the position, picks the action: 2 rename, 1 add to shelf, 3 delete.
        switch( (int)l ) {
            case 2: // '\002'
                // Renaming reads the selection from the fragment, so nothing is passed. A null
                // selection leaves the click without effect.
                if( selectAll ) {
                    if( fragment.selectedIndexItem != null )
                        fragment.renameIndexItem();
                }
                else if( fragment.selectedFileItem != null )
                    fragment.renameFileItem();
                break;
            case 1: // '\001'
                // Index items go to the add-books dialog, and folder items go to the add-directory
                // dialog.
                if( selectAll ) {
                    if( fragment.selectedIndexItem != null ) {
                        ArrayList arraylist = new ArrayList();
                        arraylist.add( fragment.selectedIndexItem );
                        fragment.showAddBooksDialog( arraylist, true );
                    }
                }
                else if( fragment.selectedFileItem != null ) {
                    ArrayList arraylist1 = new ArrayList();
                    arraylist1.add( fragment.selectedFileItem );
                    fragment.showAddDirDialog( arraylist1, true );
                }
                break;
            case 3: // '\003'
                // Deleting routes to deleteIndexItems or deleteFileItems by the same flag.
                if( selectAll ) {
                    if( fragment.selectedIndexItem != null ) {
                        ArrayList arraylist2 = new ArrayList();
                        arraylist2.add( fragment.selectedIndexItem );
                        fragment.deleteIndexItems( arraylist2, true );
                    }
                }
                else if( fragment.selectedFileItem != null ) {
                    ArrayList arraylist3 = new ArrayList();
                    arraylist3.add( fragment.selectedFileItem );
                    fragment.deleteFileItems( arraylist3, true );
                }
                break;
        }
    }
}
