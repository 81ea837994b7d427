/*
 * Handles a tap on a label in the folder popup. The label string is mapped back to a file list
 * position, the list scrolls there, and the popup closes.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.local.fileindex.SideIndexAdapter;

class FolderPopupItemClickListener implements AdapterView.OnItemClickListener{
  final FolderPopupListener owner;

  FolderPopupItemClickListener(FolderPopupListener owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    SideIndexAdapter labelAdapter = this.owner.fragment.fileLabelDialog.getLabelAdapter();
    String key = (String) labelAdapter.getItem(position);
    int pos = labelAdapter.findPosition(key);
    this.owner.fragment.fileListView.setSelection(pos);
    // Dismissing also fires FolderPopupDismissListener, which clears the fragment's dialog field.
    this.owner.fragment.fileLabelDialog.dismiss();
  }
}
