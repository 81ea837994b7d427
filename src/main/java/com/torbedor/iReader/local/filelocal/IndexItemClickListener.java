/*
 * Handles taps in the fragment's index list. The soft keyboard is hidden first. A tapped header
 * may trigger the index list listener's onDone. A tapped non-header item is opened as a book
 * unless the presenter reports the Wifi flow.
 */
package com.torbedor.iReader.local.filelocal;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;

class IndexItemClickListener implements AdapterView.OnItemClickListener {
    final LocalBookFragment fragment;

    IndexItemClickListener(LocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.hideSoftKeyboard();
        FileIndexAdapter adapter = (FileIndexAdapter) fragment.indexListView.getAdapter();
        // Positions without an item are ignored and leave the previous selection untouched.
        if (adapter.getItemAt(position) == null) {
            return;
        }
        // Stored for headers as well, so the field holds the last non-null item tapped.
        fragment.selectedIndexItem = adapter.getItemAt(position);
        if (fragment.selectedIndexItem.isHeader()) {
            if (fragment.indexListView.listener != null && fragment.indexListView.getSortMode() == 2) {
                fragment.indexListView.listener.onDone();
                // Only the Wifi flow sends this click event; each map entry becomes one field of
                // the event.
                if (fragment.mPresenter.isFromWifi()) {
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("page_type", "directory");
                    arrayMap.put("page_name", "文件目录");
                    arrayMap.put("cli_res_type", "letter");
                    arrayMap.put("block_type", "sort");
                    arrayMap.put("block_name", "按名称");
                    BEvent.clickEvent(arrayMap, true, null);
                }
            }
        } else if (!fragment.mPresenter.isFromWifi()) {
            // Raised just before the book is opened. In the Wifi flow a non-header tap does
            // nothing at all.
            fragment.pendingIndexRefresh = true;
            fragment.openBookFile(fragment.selectedIndexItem);
        }
    }
}
