/*
 * Reacts to pack sync events for ZyEditorEmotView. A successful sync rebinds the adapters; while
 * the error layout is visible, success also refreshes the view, and failure stops the loading
 * animation and shows the retry view. Ownership updates go to the pack adapter followed by a full
 * notifyDataSetChanged, and are skipped while the adapter is null.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.view.View;

import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.EmotPackSyncManager;

import java.util.List;

class EmotPackListener implements EmotPackSyncManager.EmotPackCallback {

    final ZyEditorEmotView view;

    EmotPackListener(ZyEditorEmotView view) {
        this.view = view;
    }

    @Override
    public void onSyncResult(boolean result) {
        if (result) {
            view.bindAdapters(); // 刷新表情包列表
        }
        if (view.errorLayout.getVisibility() == View.VISIBLE) {
            if (result) {
                view.refreshView();
            } else { // 同步失败
                view.loadingProgress.stopProgressAnim();
                view.loadingProgress.setVisibility(View.INVISIBLE);
                view.errorRetryView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPackOwned(int pid) {
        if (view.packAdapter != null) {
            view.packAdapter.markOwned(pid);
        }
        if (view.packAdapter != null) {
            view.packAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPackListLoaded(List<EmotPackInfo> packInfos) {
        if (view.packAdapter != null) {
            view.packAdapter.updatePackOwnership(packInfos);
        }
        if (view.packAdapter != null) {
            view.packAdapter.notifyDataSetChanged();
        }
    }
}
