/*
 * Handles the create button on an auto-create row. With no network it shows an error toast. If the
 * row already has a created list, it opens a bottom dialog to pick a new name. Otherwise it
 * submits the row's name directly, and UpdateBookListCallback records the result in folderItems.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.Iterator;

class AutoCreateButtonClickListener implements View.OnClickListener {
    final AutoCreateAdapter adapter;
    final int position;

    AutoCreateButtonClickListener(AutoCreateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The same no-network value that AutoCreateItemClickListener checks.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
        } else {
            if (this.adapter.creater.folderItems != null) {
                Iterator iterator = this.adapter.creater.folderItems.iterator();
                while (iterator.hasNext()) {
                    ActivityBookListCreater.FolderItem folderItem = (ActivityBookListCreater.FolderItem) iterator.next();
                    // Like getView, this uses only the first item whose id equals the row, then
                    // stops searching.
                    if (folderItem.id == this.position) {
                        // An already created list is renamed through a dialog
                        if (folderItem.position == this.position) {
                            // The current name comes from the folder list's adapter at this row,
                            // and it is passed on as the original name when the dialog submits.
                            String folderName = (String) ((BaseAdapter) this.adapter.creater.folderList.getAdapter()).getItem(this.position);
                            BookListNameDialog nameDialog = new BookListNameDialog(this.adapter.creater, null, null, folderName);
                            Dialog dialog = ZYDialog.newDialog(APP.getCurrActivity()).setTheme(R.style.search_Dialog).setAnimationId(R.style.Animation_ZYDialog_Bottom).setGravity(Gravity.BOTTOM).setContent(nameDialog.getDialogView()).create();
                            nameDialog.setListener(new NameInputConfirmListener(this, folderName, nameDialog, dialog));
                            // Showing only when not already visible avoids a second show call on
                            // the same dialog.
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                            // Returning here means the direct submit below only runs for rows with
                            // no created list.
                            return;
                        }
                        break;
                    }
                }
            }
            // The tag set in getView supplies the row's name as both the new name and the original
            // name.
            this.adapter.creater.submitBookList((String) view.getTag(), (String) view.getTag(), true, new UpdateBookListCallback(this));
        }
    }
}
