/*
 * Side index adapter whose label lookup searches the backing file list adapter, which is linked
 * through setAdapter.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.Context;

import com.torbedor.iReader.local.fileindex.SideIndexAdapter;

import java.util.ArrayList;

import app.book.LocalFileItem;

public class FolderSelectAdapter extends SideIndexAdapter {
  private FileListAdapter adapter;

  public FolderSelectAdapter(Context context) {
    super(context);
  }

  /**
   * Returns the index of the first open entry whose hash equals the label, ignoring case. It
   * returns -1 when no backing adapter is set, when that adapter is empty, or when nothing
   * matches.
   */
  @Override
  public int findPosition(String str) {
    if (adapter != null && adapter.getCount() > 0) {
      ArrayList<LocalFileItem> list = adapter.getItems();
      for (int i = 0; i < list.size(); i++) {
        LocalFileItem entry = list.get(i);
        if (entry.isOpen() &&
            entry.hash.equalsIgnoreCase(str)) {
          return i;
        }
      }
      return -1;
    }
    return -1;
  }

  public void setAdapter(FileListAdapter adapter) {
    this.adapter = adapter;
  }
}
