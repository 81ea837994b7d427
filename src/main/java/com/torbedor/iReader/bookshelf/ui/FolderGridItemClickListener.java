package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a book of an open folder goes to the shelf's book tap handling.
 */
class FolderGridItemClickListener implements AdapterView.OnItemClickListener {
    final ViewGridFolder folder;

    FolderGridItemClickListener(ViewGridFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (folder.shelfHelper != null) {
            folder.shelfHelper.onItemClick(view, 0);
        }
    }
}
