/*
 * Shows the reply editor in the top cover fragment of the current activity;
 * ZyEditorHelper.handleReplyInner posts this task. On the first run for a fragment it creates a
 * ZyEditorView with initControlBar(ENTRANCE_REPLY, maxCount, ...), adds it to the fragment's root
 * view and stores it in fragment.mEditorView. Every run then updates the hints and listeners and
 * makes the view visible.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

final class ShowReplyEditorTask implements Runnable {

    ShowReplyEditorTask(int maxCount, ZyEditorHelper.IInteractListener interactListener, String editHint, String editSubHint, ZyEditorHelper.IUIListener uiListener) {
        this.maxCount = maxCount;
        this.interactListener = interactListener;
        this.editHint = editHint;
        this.editSubHint = editSubHint;
        this.uiListener = uiListener;
    }

    @Override
    public void run() {
        try {
            if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                BaseFragment fragment = ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
                if (fragment != null) {
                    // An editor already on this fragment is reused as is, whatever entrance built
                    // it, so maxCount applies only when the editor is first built; if the
                    // fragment's root view is not a ViewGroup, the exception is swallowed and
                    // nothing is shown.
                    if (fragment.mEditorView == null) {
                        fragment.mEditorView = new ZyEditorView(APP.getCurrActivity());
                        fragment.mEditorView.initControlBar(ZyEditorHelper.ENTRANCE_REPLY, maxCount, interactListener);
                        fragment.mEditorView.setVisibility(View.INVISIBLE);
                        ((ViewGroup) (fragment.getView())).addView(fragment.mEditorView);
                        APP.getCurrActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                    fragment.mEditorView.updateEditTextHint(editHint, editSubHint);
                    fragment.mEditorView.setUIListener(uiListener);
                    fragment.mEditorView.setInteractListener(interactListener);
                    fragment.mEditorView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    final int maxCount;
    final ZyEditorHelper.IInteractListener interactListener;
    final String editHint;
    final String editSubHint;
    final ZyEditorHelper.IUIListener uiListener;
}
