/*
 * Handles a tap on a row of the fragment's file list, making the tapped entry the fragment's
 * selected item. Open entries go to the list's done callback, readable directories are entered and
 * rescanned, and plain files are opened as books.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class FileItemClickListener implements AdapterView.OnItemClickListener {
  final LocalBookFragment fragment;

  FileItemClickListener(LocalBookFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    fragment.hideSoftKeyboard();
    // The adapter is cast to FileListAdapter, so the list must be bound to one before any tap
    // arrives.
    FileListAdapter adapter = (FileListAdapter) fragment.fileListView.getAdapter();
    fragment.selectedFileItem = adapter.getEntry(position);
    // 当前文件隐藏
    if (fragment.selectedFileItem.hidden) {
      // A hidden entry becomes the new root, so later relative display names are measured from its
      // path.
      fragment.rootPath = fragment.selectedFileItem.file.getAbsolutePath();
    }
    if (fragment.selectedFileItem.isOpen()) {
      if (fragment.fileListView.clickListener != null) {
        fragment.fileListView.clickListener.onDone();
      }
    } else if (fragment.selectedFileItem.isDirectory()) {
      //文件夹
      if (!LocalFileUtil.isReadableDir(fragment.selectedFileItem.getSafePath())) {
        //不可读
        APP.showToast(APP.getString(R.string.file_no_can_read_dir));
      } else {
        // 进入文件夹
        String tempRelative = LocalFileUtil.relativePath(fragment.rootPath, fragment.selectedFileItem.getSafePath());
        // The name is relative to the root's parent: root /sdcard/books with folder
        // /sdcard/books/a gives /books/a/.
        fragment.storageEntry.displayName = tempRelative;
        fragment.storageEntry.displayPath = fragment.selectedFileItem.getSafePath();
        fragment.storageEntry.selected = false;
        fragment.scanCurrentDirectory(true);
      }
    } else if (fragment.selectedFileItem.isFile()) {
      //点击文件
      fragment.pendingFileRefresh = true;
      fragment.openBookFile(fragment.selectedFileItem);
    }
  }
}
