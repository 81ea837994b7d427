/*
 * Opens the context menu for a long-pressed index row. While a scan runs it only shows a toast,
 * and it does nothing while the letter dialog is on screen. The menu's x is the list's on-screen x
 * plus the list's init() value, and its y is the raw touch-down Y. The menu is also told whether
 * the item is already on the shelf.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileScanTask;

class FileLongClickListener implements AdapterView.OnItemLongClickListener {
    final LocalBookFragment fragment;

    FileLongClickListener( LocalBookFragment localbookfragment ) {
        fragment = localbookfragment;
    }

    @Override
    public boolean onItemLongClick( AdapterView<?> adapterview, View view, int i, long l ) {
        fragment.hideSoftKeyboard();
        if( FileScanTask.scanning )
            APP.showToast( APP.getString( R.string.file_scaning ) );
        else if( fragment.indexLabelDialog == null || !fragment.indexLabelDialog.isShowing() ) {
            FileIndexAdapter fileindexadapter = (FileIndexAdapter)fragment.indexListView.getAdapter();
            fragment.selectedIndexItem = fileindexadapter.getItemAt( i );
            // A null item or a header row gets no menu.
            if( fragment.selectedIndexItem != null && !fragment.selectedIndexItem.isHeader() ) {
                int[] listPos = new int[2];
                fragment.indexListView.getLocationOnScreen( listPos );
                fragment.showItemMenu( view, fragment.indexListView.init() + listPos[0], fragment.indexListView.getRawDownY(), true, fragment.selectedIndexItem.onShelf );
            }
        }
        // Returns true in every branch, so the long press is consumed and Android does not follow
        // it with a normal item click.
        return true;
    }
}
