package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on one of the covers offered for a book picks it.
 */
class CoverItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityUpdateCover activity;

    CoverItemClickListener(ActivityUpdateCover activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onCoverClick(view);
    }
}
