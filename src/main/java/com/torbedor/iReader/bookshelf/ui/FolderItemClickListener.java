/*
 * Opens a folder from the folder grid: the first tap sets isFolderClicked, logs an event with the
 * book count and the folder name, shows a progress dialog and loads covers asynchronously, passing
 * ProcessingTask along.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

/**
 * 文件夹项点击监听器
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {

    final BookShelfFragment fragment;

    FolderItemClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isFolderClicked stays true until ScrollResetTask clears it, so taps in between are
        // ignored.
        if (!fragment.isFolderClicked) {
            fragment.isFolderClicked = true;
            fragment.categoryChanged = false;
            BookImageView bookView = (BookImageView) view;
            String category = bookView.getFolderName();
            fragment.isBackFlag = true;
            ProcessingTask task = new ProcessingTask(this);
            ArrayMap<String, String> eventParams = new ArrayMap<>();
            eventParams.put("set", "" + BookShelfManager.getInstance().getBookCount());
            // Concatenating with "" turns a null folder name into the text "null" instead of
            // failing.
            eventParams.put("cag", "" + category);
            BEvent.event("mu0202", eventParams);
            fragment.showProgress(APP.getString(R.string.bksh_dialog_processing));
            fragment.loadCoverAsync(bookView, category, task);
        }
    }
}
