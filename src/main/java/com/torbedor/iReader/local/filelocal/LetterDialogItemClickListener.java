/*
 * Jumps the index list to the label tapped in the letter dialog.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.local.fileindex.SideIndexAdapter;

class LetterDialogItemClickListener implements AdapterView.OnItemClickListener {
    final ShowLetterDialogListener outer;

    LetterDialogItemClickListener(ShowLetterDialogListener showLetterDialogListener) {
        outer = showLetterDialogListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        SideIndexAdapter sideindexadapter = outer.fragment.indexLabelDialog.getLabelAdapter();
        // The position in the dialog is first mapped to its label string, and findPosition then
        // turns that label into a row of the index list. The dialog is dismissed before the list
        // scrolls to that row.
        i = sideindexadapter.findPosition((String)sideindexadapter.getItem(i));
        outer.fragment.indexLabelDialog.dismiss();
        outer.fragment.indexListView.setSelection(i);
    }
}
