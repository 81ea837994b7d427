/*
 * When its done callback fires, shows the letter index dialog over the index list. It shows a
 * toast instead while a file scan runs, and does nothing if the dialog is already showing. The
 * dialog is created once and reused until its dismiss listener clears the reference. Each time it
 * is shown, a new letter adapter bound to the current index adapter is set on it.
 */
package com.torbedor.iReader.local.filelocal;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.local.fileindex.FileScanTask;
import com.torbedor.iReader.local.fileindex.GridLabelDialog;
import com.torbedor.iReader.local.fileindex.LetterIndexAdapter;

import app.book.local.DoneCallback;

class ShowLetterDialogListener implements DoneCallback {

    final LocalBookFragment fragment;

    ShowLetterDialogListener(LocalBookFragment localbookfragment) {
        fragment = localbookfragment;
    }

    @Override
    public void onDone() {
        if (FileScanTask.scanning)
            APP.showToast(APP.getString(R.string.file_scaning));
        else if (fragment.indexLabelDialog == null || !fragment.indexLabelDialog.isShowing()) {
            // Building only when the reference is null keeps a single dialog, with one click
            // listener and one dismiss listener, alive until it is dismissed.
            if (fragment.indexLabelDialog == null) {
                fragment.indexLabelDialog = new GridLabelDialog(fragment.getActivity(),
                        new LetterDialogItemClickListener(this));
                fragment.indexLabelDialog
                        .setOnDismissListener(new LetterDialogDismissListener(
                                this));
            }
            LetterIndexAdapter letterindexadapter = new LetterIndexAdapter(
                    IreaderApplication.getInstance());
            letterindexadapter.setFileAdapter(fragment.indexAdapter);
            fragment.indexLabelDialog.setLabelAdapter(letterindexadapter);
            fragment.indexLabelDialog.show();
        }
    }

}
