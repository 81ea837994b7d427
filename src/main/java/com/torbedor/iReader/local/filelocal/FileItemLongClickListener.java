/*
 * Handles a long press on a file list row. Directories ask FileLocalManager to confirm them as the
 * local path, other entries that are not open pop up the item menu at the touch point, and open
 * entries do nothing.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final LocalBookFragment fragment;

  FileItemLongClickListener(LocalBookFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                 long id) {
    fragment.hideSoftKeyboard();
    // While the index label dialog is showing, the press is consumed without changing the
    // selection.
    if (fragment.indexLabelDialog != null && fragment.indexLabelDialog.isShowing()) {
      //悬浮框存在则屏蔽点击事件
      return true;
    }
    FileListAdapter adapter =
        (FileListAdapter) fragment.fileListView.getAdapter();
    fragment.selectedFileItem = adapter.getEntry(position);
    if (fragment.selectedFileItem == null) {
      return true;
    }
    if (fragment.selectedFileItem.isOpen()) {
      //屏蔽
    } else if (fragment.selectedFileItem.isOpen()) {
      //屏蔽
    } else if (fragment.selectedFileItem.isDirectory()) {
      FileLocalManager.getInstance().
          confirmSetLocalPath(fragment.getActivity(), fragment.selectedFileItem.getSafePath());
    } else {
      // The menu x is the touch x inside the list plus the list's x on screen, while the y is
      // already a raw screen coordinate.
      int[] listPos = new int[2];
      fragment.fileListView.getLocationOnScreen(listPos);
      fragment.showItemMenu(view, fragment.fileListView.getTouchDownX() + listPos[0], fragment.fileListView.getTouchRawY(), false,
          fragment.selectedFileItem.hasCover);
    }
    // Returning true on every path consumes the long press, so no ordinary item click follows it.
    return true;
  }
}
