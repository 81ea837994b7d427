/*
 * Receives the manage bar's callbacks for a DownloadManageLayout and only writes each one to the
 * debug log under the layout's tag. No selection, pause, start or clear action is carried out
 * here.
 */
package com.torbedor.iReader.batch.adapter;

import android.util.Log;

import com.torbedor.iReader.batch.ui.view.ManageView;

class ManageEventLogger implements ManageView.ManageListener {

    /**
     * Stored, but no callback reads it.
     */
    final DownloadManageLayout owner;

    ManageEventLogger(DownloadManageLayout layout) {
        owner = layout;
    }

    @Override
    public void onManageClicked() {
        Log.d(DownloadManageLayout.TAG, "onManageClicked");
    }

    @Override
    public void onCancelClicked() {
        Log.d(DownloadManageLayout.TAG, "onCancelClicked");
    }

    @Override
    public void onSelectAllClicked(boolean isSelecetAll) {
        // The built message contains no format specifiers, so String.format returns it unchanged,
        // such as onSelectAllClicked true.
        Log.d(DownloadManageLayout.TAG, String.format((new StringBuilder("onSelectAllClicked ")).append(isSelecetAll).toString(), new Object[0]));
    }

    @Override
    public void onPauseAllClicked() {
        Log.d(DownloadManageLayout.TAG, "onPauseAllClicked");
    }

    @Override
    public void onStartAllClicked() {
        Log.d(DownloadManageLayout.TAG, "onStartAllClicked");
    }

    @Override
    public void onClearAllClicked() {
        Log.d(DownloadManageLayout.TAG, "onClearAllClicked");
    }
}
