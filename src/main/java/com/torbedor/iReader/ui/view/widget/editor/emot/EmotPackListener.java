package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.view.View;

import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.EmotPackManager;

import java.util.List;

class EmotPackListener implements EmotPackManager.EmotPackCallback {

    final ZyEditorEmotView view;

    EmotPackListener(ZyEditorEmotView view) {
        this.view = view;
    }

    /**
     * A failed sync only shows retry while the loading view is visible; otherwise the existing
     * list stays.
     */
    @Override
    public void onSyncResult(boolean result) {
        if (result) {
            view.refreshPackList(); // 刷新表情包列表
        }
        if (view.loadingLayout.getVisibility() == View.VISIBLE) {
            if (result) {
                view.hideLoadingView();
            } else { // 同步失败
                view.progressView.stopProgressAnim();
                view.progressView.setVisibility(View.INVISIBLE);
                view.retryView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adapters may not exist yet, so each refresh is skipped when absent.
     */
    @Override
    public void onPackOwned(int pid) {
        if (view.pagerAdapter != null) {
            view.pagerAdapter.updatePack(pid);
        }
        if (view.packBarAdapter != null) {
            view.packBarAdapter.refresh();
        }
    }

    /**
     * The pager gets the new list before the bar refreshes, so tab-to-page indexes come from the
     * current packs.
     */
    @Override
    public void onPackListLoaded(List<EmotPackInfo> packInfos) {
        if (view.pagerAdapter != null) {
            view.pagerAdapter.setPackInfos(packInfos);
        }
        if (view.packBarAdapter != null) {
            view.packBarAdapter.refresh();
        }
    }
}
