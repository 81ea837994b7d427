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
    // Action order: prepare, resolve the entry, then open, enter or show a folder depending on its
    // kind.
    fragment.prepareAction();
    FileListAdapter adapter = (FileListAdapter) fragment.listView.getAdapter();
    fragment.selectedItem = adapter.getEntry(position);
    // 当前文件隐藏
    if (fragment.selectedItem.hidden) {
      fragment.rootPath = fragment.selectedItem.file.getAbsolutePath();
    }
    // Open entries are checked first; they show the folder popup through doneCallback when one is
    // set.
    if (fragment.selectedItem.isOpen()) {
      if (fragment.listView.doneCallback != null) {
        fragment.listView.doneCallback.onDone();
      }
    } else if (fragment.selectedItem.isDirectory()) {
      //文件夹
      if (!LocalFileUtil.isReadableDir(fragment.selectedItem.getSafePath())) {
        //不可读
        APP.showToast(APP.getString(R.string.file_no_can_read_dir));
      } else {
        // 进入文件夹
        String tempRelative = LocalFileUtil.relativePath(fragment.rootPath, fragment.selectedItem.getSafePath());
        // levelInfo must be filled in before goToLevelDir, which navigates by reading it.
        fragment.levelInfo.relativePath = tempRelative;
        fragment.levelInfo.absolutePath = fragment.selectedItem.getSafePath();
        fragment.levelInfo.isBack = false;
        fragment.goToLevelDir(true);
      }
    } else if (fragment.selectedItem.isFile()) {
      //点击文件
      fragment.isFileClicked = true;
      fragment.openFile(fragment.selectedItem);
    }
  }
}
