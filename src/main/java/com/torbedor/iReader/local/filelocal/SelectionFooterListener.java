/*
 * Footer callback that hands the given items to the presenter's upload. Event code 11 uploads
 * every item, while any other event first drops the selected items and uploads the rest. The
 * bottom bar is refreshed after either path.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.local.fileindex.LocalFileItem;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;

class SelectionFooterListener implements IDefaultFooterListener {
  final LocalBookFragment fragment;
  final ArrayList items;
  final ArrayList selected;

  SelectionFooterListener(LocalBookFragment fragment, ArrayList items,
                          ArrayList selected) {
    this.fragment = fragment;
    this.items = items;
    this.selected = selected;
  }

  @Override
  public void onEvent(int event, Object data) {
    if (event == 11) {
      fragment.mPresenter.uploadFiles(items, false);
    } else {
      // Removal changes the caller's items list, and each dropped item has its toAdd flag and
      // position reset first.
      for (LocalFileItem item : (ArrayList<LocalFileItem>) this.selected) {
        item.toAdd = false;
        item.position = 0;
        items.remove(item);
      }
      // When nothing is left, no upload happens and only the index adapter is refreshed.
      if (items.size() > 0) {
        fragment.mPresenter.uploadFiles(items, false);
      } else {
        //置空
        fragment.indexAdapter.notifyDataSetChanged();
      }
    }
    fragment.updateBottomBar();
  }
}
